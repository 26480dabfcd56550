package com.welrira.ui.activity.menus.settings.preference.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.welrira.legacy.R;
import com.welrira.ui.activity.menus.settings.preference.models.SoundWarningsPreferences;

/**
 * The sound and warning settings, shown inside the settings hub for the warning types in its
 * arguments ("warning.types.param").
 */
public class SoundSettingsDetailsFragment extends PreferenceFragment {
    private SoundWarningsPreferences model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_sound_settings);
        model = new SoundWarningsPreferences(getActivity(), getArguments(), this::findPreference);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(model);
    }

    @Override
    public void onPause() {
        model.release();
        super.onPause();
    }
}
