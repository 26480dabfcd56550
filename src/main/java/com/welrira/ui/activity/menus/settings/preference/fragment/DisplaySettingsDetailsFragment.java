package com.welrira.ui.activity.menus.settings.preference.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.welrira.legacy.R;

/**
 * The screen light settings, shown inside the settings hub.
 */
public class DisplaySettingsDetailsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_display_settings);
    }
}
