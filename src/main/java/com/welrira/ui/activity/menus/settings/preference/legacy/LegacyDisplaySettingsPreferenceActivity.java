package com.welrira.ui.activity.menus.settings.preference.legacy;

import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CommonPreferenceActivity;

/**
 * The screen (display) settings in the older list style: the screen light's own brightness, smart
 * light and light while charging, which LightManager reads. The screen light asks its backlight
 * questions through SettingsDialogLauncherActivity while this screen is in front.
 */
public class LegacyDisplaySettingsPreferenceActivity extends CommonPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_display_settings);
    }
}
