package com.welrira.ui.activity.menus.settings.preference.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.welrira.legacy.R;

/**
 * The Bluetooth autostart setting, shown inside the settings hub.
 */
public class AutostartDetailsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_autostart);
    }
}
