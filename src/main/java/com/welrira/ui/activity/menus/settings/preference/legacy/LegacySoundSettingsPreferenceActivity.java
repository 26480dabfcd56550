package com.welrira.ui.activity.menus.settings.preference.legacy;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.models.SoundWarningsPreferences;

/**
 * The sound and warning settings in the older list style, for the warning types it was started
 * with ("warning.types.param"). Leaving the screen pushes the warning distances to the service.
 */
public class LegacySoundSettingsPreferenceActivity extends CommonPreferenceActivity {
    private SoundWarningsPreferences model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(preferencesResource());
        if (getIntent().getExtras() == null) getIntent().replaceExtras(new Bundle());
        model = new SoundWarningsPreferences(this, getIntent().getExtras(), this::findPreference);
    }

    int preferencesResource() {
        return R.xml.pref_sound_settings;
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
