/*
 * Wires the two statistics-reset preferences so that a click broadcasts the matching reset action:
 * one for driving statistics, one for network transfer counters. The constructor does all the
 * work.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.content.Context;
import android.preference.Preference;

import com.welrira.legacy.R;
import com.welrira.services.core.IntentAction;

public final class ResetStatsPreferences {
   final Context appContext;

   public ResetStatsPreferences(Context context, PreferenceFinder finder) {
      // The application context is kept because the click listeners use it long after
      // construction, rather than the context passed in.
      this.appContext = context.getApplicationContext();
      finder.findPreference(context.getString(R.string.key_clear_on_board_computer)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
         @Override
         public final boolean onPreferenceClick(Preference preference) {
            IntentAction.RESET_DRIVING_STATS.send(ResetStatsPreferences.this.appContext);
            return true;
         }
      });
      finder.findPreference(context.getString(R.string.key_clear_interent_connection)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
         @Override
         public final boolean onPreferenceClick(Preference preference) {
            IntentAction.RESET_NETWORK_TRANSFER.send(ResetStatsPreferences.this.appContext);
            return true;
         }
      });
   }
}
