package com.welrira.ui.activity.menus.settings.preference.legacy;

import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CommonPreferenceActivity;

/**
 * The internet connection settings in the older list style: whether a download abroad warns about
 * data roaming.
 */
public class LegacyInternetConnectionSettingsPreferenceActivity extends CommonPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_internet_connection);
    }
}
