/*
 * Resolves a preference by key for the reset and restore settings models.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.preference.Preference;

public interface PreferenceFinder {
   Preference findPreference(String key);
}
