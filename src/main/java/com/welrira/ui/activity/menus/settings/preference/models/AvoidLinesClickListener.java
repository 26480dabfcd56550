/*
 * Opens the dialog for editing the public-transport lines to avoid when its preference is clicked.
 * The dialog gets its own name, the title and hint string ids, and the route settings model's
 * current avoidLines value.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.preference.Preference;

import com.welrira.legacy.R;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.SettingsDialogLauncherActivity;

final class AvoidLinesClickListener implements Preference.OnPreferenceClickListener {
   private final RouteSettingsModel model;

   AvoidLinesClickListener(RouteSettingsModel model) {
      this.model = model;
   }

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      SettingsDialogLauncherActivity.launch(model.activity, SettingsDialogHelper.DIALOG_PLANNER_PUBLIC_AVOID_LINES, new Object[]{SettingsDialogHelper.DIALOG_PLANNER_PUBLIC_AVOID_LINES.name(), Integer.valueOf(R.string.trip_public_avoid_lines), Integer.valueOf(R.string.trip_public_lines_hint), model.routeSettings.publicTransportSettings.avoidLines});
      // Returning true tells the preference framework the click was handled.
      return true;
   }
}
