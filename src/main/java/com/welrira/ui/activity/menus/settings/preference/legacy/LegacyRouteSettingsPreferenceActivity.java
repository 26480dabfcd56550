package com.welrira.ui.activity.menus.settings.preference.legacy;

import com.welrira.ui.activity.menus.settings.preference.RouteSettingsPreferenceActivity;

/**
 * The route settings in the older list style: the stored route settings for the route types it
 * was started with ("param.route_types").
 */
public class LegacyRouteSettingsPreferenceActivity extends RouteSettingsPreferenceActivity {
}
