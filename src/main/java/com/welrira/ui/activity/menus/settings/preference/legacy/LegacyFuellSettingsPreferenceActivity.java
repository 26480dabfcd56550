package com.welrira.ui.activity.menus.settings.preference.legacy;

import com.welrira.ui.activity.core.StyledListCommonPreferenceActivity;

/**
 * The fuel consumption settings in the older list style, opened from the car section of the route
 * settings. The consumption values are asked through SettingsDialogLauncherActivity.
 */
public class LegacyFuellSettingsPreferenceActivity extends StyledListCommonPreferenceActivity {
}
