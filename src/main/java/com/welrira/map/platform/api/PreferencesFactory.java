package com.welrira.map.platform.api;

import android.content.SharedPreferences;

/**
 * Opens named preference files.
 */
public interface PreferencesFactory {

    SharedPreferences open(String name);
}
