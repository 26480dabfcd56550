package com.welrira.ui.activity.menus.settings.preference.legacy;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.models.SoundWarningsSettingsController;

/**
 * One check box per warning group ("extra.warning.labels"), each turning that group's warnings on
 * or off.
 */
public class WarningsSoundsSetingsDetailsActivity extends CommonPreferenceActivity {
    private SoundWarningsSettingsController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        controller = new SoundWarningsSettingsController(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(controller);
        super.onDestroy();
    }
}
