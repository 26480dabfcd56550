package com.welrira.ui.activity.menus.settings.preference.models;

import android.preference.Preference;

/**
 * Host screen calls: refresh, look up a preference by key, and update a displayed setting.
 */
public interface PreferenceScreenHost {
   void refresh();

   Preference findPreference2(String key);

   void updateDisplayedSetting(int setting);
}
