/*
 * Attaches click handlers to two settings-restore preferences: one opens the settings clean-up
 * dialog, the other starts the restore-defaults activity. The constructor binds them at once.
 * unbindClickListeners clears both, and bindClickListeners can be called again to reattach them.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.welrira.legacy.R;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.SettingsDialogLauncherActivity;
import com.welrira.ui.activity.menus.settings.SettingsRestoreDefaultActivity;

public final class RestoreSettingsPreferences {
   /**
    * The click listeners read this to launch the dialog and as the source context of the
    * restore-defaults Intent.
    */
   final Activity activity;
   private final PreferenceFinder finder;

   public RestoreSettingsPreferences(Activity activity, PreferenceFinder finder) {
      this.activity = activity;
      this.finder = finder;
      this.bindClickListeners();
   }

   public final void bindClickListeners() {
      this.findPreferenceById(R.string.key_clean_up_settings_restore).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
         @Override
         public final boolean onPreferenceClick(Preference preference) {
            // The clean-up dialog takes no arguments, so null is passed in place of an argument
            // array.
            SettingsDialogLauncherActivity.launch(RestoreSettingsPreferences.this.activity, SettingsDialogHelper.DIALOG_SETTINGS_CLEANUP, (Object[])null);
            return true;
         }
      });
      this.findPreferenceById(R.string.key_clear_settings_restore).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
         @Override
         public final boolean onPreferenceClick(Preference preference) {
            RestoreSettingsPreferences.this.activity.startActivity((new Intent(RestoreSettingsPreferences.this.activity, SettingsRestoreDefaultActivity.class)));
            return true;
         }
      });
   }

   /**
    * Clears the same two keys that bindClickListeners set, so the preferences stop holding
    * listeners that reference the activity.
    */
   public final void unbindClickListeners() {
      this.clearClickListenerById(R.string.key_clean_up_settings_restore);
      this.clearClickListenerById(R.string.key_clear_settings_restore);
   }

   /**
    * Turns a key resource id into its string through the activity, then asks the finder for that
    * preference.
    */
   private Preference findPreferenceById(int keyId) {
      Preference preference = this.finder.findPreference(this.activity.getString(keyId));
      return preference;
   }

   private void clearClickListenerById(int keyId) {
      this.finder.findPreference(this.activity.getString(keyId)).setOnPreferenceClickListener((Preference.OnPreferenceClickListener)null);
   }
}
