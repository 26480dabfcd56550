package com.welrira.ui.activity.menus.settings.preference.legacy;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.models.SoundWarningsPreferences;

/**
 * How often the voice messages are spoken, opened from the frequency entry of the sound settings
 * with the same extras.
 */
public class SoundCommunicatesActivity extends CommonPreferenceActivity {
    private SoundWarningsPreferences model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_sound_frequency);
        model = new SoundWarningsPreferences(this, getIntent().getExtras(), this::findPreference);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(model);
    }

    @Override
    protected void onPause() {
        model.release();
        super.onPause();
    }
}
