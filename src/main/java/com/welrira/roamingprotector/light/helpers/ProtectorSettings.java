/*
 * Serves the roaming protector's settings: notification switches read from the app registry, fixed
 * warning thresholds, the home and roaming interface constants, and a simple-mode test that
 * combines the platform version with a stored flag. Each registry-backed method builds its own
 * DefaultRegistry from the caller's context, so nothing is cached and every call reads the current
 * stored value.
 */
package com.welrira.roamingprotector.light.helpers;

import android.content.Context;
import android.os.Build;

import com.welrira.AppConfig;
import com.welrira.roamingprotector.light.data.NetworkInterface;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

public final class ProtectorSettings {

    public static final String tag = AppConfig.TAG;
    /**
     * Byte counts built by shifting: 1 << 20 is 1,048,576 (1 MiB) and 5 << 20 is 5,242,880 (5
     * MiB); getBigDataWarning warns when usage first passes either one.
     */
    public static final long[] thresholds = { 1 << 20, 5 << 20 };

    public static String configUrl = "http://127.0.0.1:8192/roaming/limits";

    public static boolean isVibrationEnabled(Context context) {
        return new DefaultRegistry(context).getBoolean(RegistryKeys.ROAMING_PROTECTOR_NOTIFICATION_VIBRATION);
    }

    public static boolean isSoundEnabled(Context context) {
        return new DefaultRegistry(context).getBoolean(RegistryKeys.ROAMING_PROTECTOR_NOTIFICATION_SOUND);
    }

    public static boolean isNotificationEnabled(Context context) {
        return new DefaultRegistry(context).getBoolean(RegistryKeys.ROAMING_PROTECTOR_NOTIFICATION_SWITCH);
    }

    public static NetworkInterface getHomeInterface() {
        return NetworkInterface.MOBILE_HOME;
    }

    public static NetworkInterface getRoamInterface() {
        return NetworkInterface.MOBILE_ROAM;
    }

    public static boolean isSimpleMode(Context context) {
        DefaultRegistry registry = new DefaultRegistry(context);
        // API 26 and later always give true, API 21 through 25 give the stored flag, and anything
        // older gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && registry.getBoolean(RegistryKeys.IS_SIMPLE_ROAMING_PROTECTOR));
    }
}
