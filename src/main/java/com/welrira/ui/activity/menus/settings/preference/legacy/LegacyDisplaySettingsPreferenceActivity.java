package com.welrira.ui.activity.menus.settings.preference.legacy;

import com.welrira.ui.activity.core.StyledListCommonPreferenceActivity;

/**
 * The screen (display) settings in the older list style. The screen light asks its backlight
 * questions through SettingsDialogLauncherActivity while this screen is in front.
 */
public class LegacyDisplaySettingsPreferenceActivity extends StyledListCommonPreferenceActivity {
}
