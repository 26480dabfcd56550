package com.welrira.ui.activity.menus.settings.preference.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.welrira.legacy.R;
import com.welrira.ui.activity.menus.settings.preference.models.MapSettingsPreferences;

/**
 * The map settings, shown inside the settings hub and kept in step with the registry by
 * MapSettingsPreferences.
 */
public class MapSettingsDetailsFragment extends PreferenceFragment {
    private MapSettingsPreferences model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_map_settings);
        model = new MapSettingsPreferences(getActivity(), this::findPreference);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(model);
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(model);
        super.onPause();
    }
}
