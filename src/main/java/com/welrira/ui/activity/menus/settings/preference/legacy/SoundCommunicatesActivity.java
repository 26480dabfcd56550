package com.welrira.ui.activity.menus.settings.preference.legacy;

import com.welrira.legacy.R;

/**
 * How often the voice messages are spoken, opened from the frequency entry of the sound settings
 * with the same extras.
 */
public class SoundCommunicatesActivity extends LegacySoundSettingsPreferenceActivity {

    @Override
    int preferencesResource() {
        return R.xml.pref_sound_frequency;
    }
}
