/*
 * Key-based preference lookup that MapSettingsPreferences uses for every preference it binds.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.preference.Preference;

public interface PreferenceLookup {
   Preference findPreference(String key);
}
