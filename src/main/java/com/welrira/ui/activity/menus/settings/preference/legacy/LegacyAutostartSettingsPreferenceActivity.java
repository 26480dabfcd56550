package com.welrira.ui.activity.menus.settings.preference.legacy;

import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CommonPreferenceActivity;

/**
 * The Bluetooth autostart setting in the older list style: whether connecting a known car device
 * starts the app.
 */
public class LegacyAutostartSettingsPreferenceActivity extends CommonPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_autostart);
    }
}
