package com.welrira.debug;

import android.util.Log;

/**
 * Whether debug output is on. It is off in a release build and is turned on for a device with
 * "adb shell setprop log.tag.welrira DEBUG".
 */
public final class DebugFlags {

    private static final String TAG = "welrira";

    private DebugFlags() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
