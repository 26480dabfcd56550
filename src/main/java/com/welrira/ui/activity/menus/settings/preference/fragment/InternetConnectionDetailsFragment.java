package com.welrira.ui.activity.menus.settings.preference.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.welrira.legacy.R;

/**
 * The internet connection settings, shown inside the settings hub.
 */
public class InternetConnectionDetailsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_internet_connection);
    }
}
