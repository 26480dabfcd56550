package com.welrira.ui.activity.menus.settings.preference.legacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.SettingsDialogLauncherActivity;

/**
 * The fuel consumption settings (minimum, maximum, highway) in the older list style, opened from
 * the car section of the route settings. Each value is asked through SettingsDialogLauncherActivity
 * and stored in the settings.
 */
public class LegacyFuellSettingsPreferenceActivity extends CommonPreferenceActivity {
    private static final RegistryKeys[] KEYS = { RegistryKeys.FUEL_CONSUMPTION_MIN, RegistryKeys.FUEL_CONSUMPTION_MAX, RegistryKeys.FUEL_CONSUMPTION_HWS };
    private static final SettingsDialogHelper[] DIALOGS = { SettingsDialogHelper.DIALOG_SETTINGS_FUEL_MIN_CONSUMPTION,
            SettingsDialogHelper.DIALOG_SETTINGS_FUEL_MAX_CONSUMPTION, SettingsDialogHelper.DIALOG_SETTINGS_FUEL_HWS_CONSUMPTION };
    private DefaultRegistry registry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_fuel_consumption);
        registry = new DefaultRegistry(this);
        for (int i = 0; i < KEYS.length; i++) {
            final int index = i;
            Preference entry = findPreference(KEYS[i].getEntryName(this));
            entry.setSummary(registry.getFloat(KEYS[i]) + " l/100 km");
            entry.setOnPreferenceClickListener(preference -> {
                SettingsDialogLauncherActivity.launch(this, DIALOGS[index], new Object[] { registry.getFloat(KEYS[index]),
                        String.valueOf(preference.getTitle()), (float) getResources().getInteger(KEYS[index].getIndex()), 1, 50, "l/100 km" });
                return true;
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("key.extra_data_0")) {
            int index = SettingsDialogHelper.valueOf(data.getAction()).ordinal() - SettingsDialogHelper.DIALOG_SETTINGS_FUEL_MIN_CONSUMPTION.ordinal();
            registry.putFloat(KEYS[index], data.getFloatExtra("key.extra_data_0", 0f));
            findPreference(KEYS[index].getEntryName(this)).setSummary(registry.getFloat(KEYS[index]) + " l/100 km");
        }
    }
}
