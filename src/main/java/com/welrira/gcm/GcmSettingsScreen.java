/*
 * Maps a settings-screen key string to an entry naming the fragment class and the legacy
 * preference activity for that screen, plus the parameter names the screen accepts. fromKey
 * resolves the string with MAIN as the fallback, and hasExtraKey checks a parameter name against
 * the chosen screen.
 */
package com.welrira.gcm;

import com.welrira.ui.activity.menus.settings.preference.fragment.AutostartDetailsFragment;
import com.welrira.ui.activity.menus.settings.preference.fragment.DisplaySettingsDetailsFragment;
import com.welrira.ui.activity.menus.settings.preference.fragment.InternetConnectionDetailsFragment;
import com.welrira.ui.activity.menus.settings.preference.fragment.MapSettingsDetailsFragment;
import com.welrira.ui.activity.menus.settings.preference.fragment.RouteSettingsDetailsFragment;
import com.welrira.ui.activity.menus.settings.preference.fragment.SoundSettingsDetailsFragment;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyAutostartSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyDisplaySettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyInternetConnectionSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyMapSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyRouteSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacySettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacySoundSettingsPreferenceActivity;
import com.welrira.utils.FormatUtils;

import java.util.Arrays;
import java.util.List;

public enum GcmSettingsScreen
{
  NETWORK_SETTINGS("network_settings", InternetConnectionDetailsFragment.class, LegacyInternetConnectionSettingsPreferenceActivity.class),
  AUTOSTART("autostart", AutostartDetailsFragment.class, LegacyAutostartSettingsPreferenceActivity.class),
  SOUNDS_SETTINGS("sounds_settings", SoundSettingsDetailsFragment.class, LegacySoundSettingsPreferenceActivity.class, "warning.types.param"),
  SCREEN_SETTINGS("screen_settings", DisplaySettingsDetailsFragment.class, LegacyDisplaySettingsPreferenceActivity.class),
  MAP_SETTINGS("map_settings", MapSettingsDetailsFragment.class, LegacyMapSettingsPreferenceActivity.class),
  ROUTE_SETTINGS("route_settings", RouteSettingsDetailsFragment.class, LegacyRouteSettingsPreferenceActivity.class, "param.route_types"),
  /**
   * MAIN has an empty key and no fragment class, only a legacy activity; fromKey reaches it only
   * as the fallback, since a non-blank value never equals the empty key.
   */
  MAIN("", null, LegacySettingsPreferenceActivity.class);
  
  private final String key;
  public final Class<?> fragmentClass;
  public final Class<?> legacyActivityClass;
  /**
   * Empty for screens declared without extra keys, because the varargs then arrive as an empty
   * array.
   */
  private final List<String> extraKeys;
  
  GcmSettingsScreen(String key, Class<?> fragmentClass, Class<?> legacyActivityClass, String... extraKeys)
  {
    this.key = key;
    this.fragmentClass = fragmentClass;
    this.legacyActivityClass = legacyActivityClass;
    this.extraKeys = Arrays.asList(extraKeys);
  }
  
  public static GcmSettingsScreen fromKey(String value)
  {
    // Blank input goes straight to MAIN; otherwise keys match ignoring case, so "Sounds_Settings"
    // gives SOUNDS_SETTINGS and an unknown key also gives MAIN.
    if (FormatUtils.isNotBlank(value))
    {
      for (GcmSettingsScreen screen : values())
      {
        if (screen.key.equalsIgnoreCase(value)) {
          return screen;
        }
      }
    }
    return MAIN;
  }
  
  public final boolean hasExtraKey(String value)
  {
    // Exact, case-sensitive match: SOUNDS_SETTINGS accepts "warning.types.param", while screens
    // declared without extra keys always return false.
    return extraKeys.contains(value);
  }
}
