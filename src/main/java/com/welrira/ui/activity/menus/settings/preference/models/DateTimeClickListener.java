/*
 * Opens the planner date-and-time dialog on click, seeded with the route settings model's trip
 * time.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.preference.Preference;

import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.SettingsDialogLauncherActivity;

import java.util.Date;

final class DateTimeClickListener implements Preference.OnPreferenceClickListener {
   private final RouteSettingsModel model;

   DateTimeClickListener(RouteSettingsModel model) {
      this.model = model;
   }

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      // An unset dateTime falls back to the current time, sent as epoch milliseconds together with
      // the model's public transport flag.
      SettingsDialogLauncherActivity.launch(model.activity, SettingsDialogHelper.DIALOG_PLANNER_SETTINGS_DATE_TIME, new Object[]{Long.valueOf((model.routeSettings.dateTime != null?model.routeSettings.dateTime:new Date()).getTime()), Integer.valueOf(model.getPublicTransportFlag())});
      return true;
   }
}
