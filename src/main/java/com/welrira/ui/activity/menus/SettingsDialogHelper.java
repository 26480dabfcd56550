package com.welrira.ui.activity.menus;

/**
 * The dialogs that SettingsDialogLauncherActivity shows. The constant's name travels as the
 * launcher intent's action and comes back as the result intent's action.
 */
public enum SettingsDialogHelper {
    DIALOG_PLANNER_PUBLIC_PREFER_LINES,
    DIALOG_PLANNER_PUBLIC_AVOID_LINES,
    DIALOG_PLANNER_SETTINGS_DATE_TIME,
    DIALOG_SETTINGS_FUEL_MIN_CONSUMPTION,
    DIALOG_SETTINGS_FUEL_MAX_CONSUMPTION,
    DIALOG_SETTINGS_FUEL_HWS_CONSUMPTION,
    DIALOG_SETTINGS_CLEANUP,
    DIALOG_SETTINGS_BACKLIGHT_SETTINGS_OVERRIDE,
    DIALOG_SETTINGS_BACKLIGHT_SETTINGS_OVERRIDE_OLD,
    DIALOG_SIMPLE_INFO
}
