package com.welrira.ui.activity.menus.settings.preference.models;

import android.preference.Preference;
import android.preference.PreferenceScreen;

/**
 * Host screen calls: refresh, look up a preference by key, and update a displayed setting. A
 * preference activity or fragment has what the plain versions below need.
 */
public interface PreferenceScreenHost {
   default void refresh() {
      PreferenceScreen screen = getPreferenceScreen();
      if (screen != null) {
         screen.removeAll();
      }
   }

   default Preference findPreferenceByKey(String key) {
      return findPreference(key);
   }

   default void updateDisplayedSetting(int setting) {
      addPreferencesFromResource(setting);
   }

   PreferenceScreen getPreferenceScreen();

   Preference findPreference(CharSequence key);

   void addPreferencesFromResource(int preferencesResId);
}
