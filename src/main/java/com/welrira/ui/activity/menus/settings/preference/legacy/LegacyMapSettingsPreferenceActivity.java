package com.welrira.ui.activity.menus.settings.preference.legacy;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.models.MapSettingsPreferences;

/**
 * The map settings in the older list style, kept in step with the registry by
 * MapSettingsPreferences.
 */
public class LegacyMapSettingsPreferenceActivity extends CommonPreferenceActivity {
    private MapSettingsPreferences model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_map_settings);
        model = new MapSettingsPreferences(this, this::findPreference);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(model);
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(model);
        super.onPause();
    }
}
