package com.welrira.map.core.common;

import com.welrira.map.platform.api.PreferencesFactory;

/**
 * Preference files and formatted resource strings of one context.
 */
public interface ResourceContext extends PreferencesFactory {

    String formatString(int resId, Object... args);
}
