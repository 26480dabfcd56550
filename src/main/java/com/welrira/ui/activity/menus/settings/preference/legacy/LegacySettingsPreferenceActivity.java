package com.welrira.ui.activity.menus.settings.preference.legacy;

import com.welrira.ui.activity.menus.settings.preference.SettingsPreferenceActivity;

/**
 * The settings hub in the older list style: one entry per settings screen, each opening that
 * screen's own activity.
 */
public class LegacySettingsPreferenceActivity extends SettingsPreferenceActivity {
}
