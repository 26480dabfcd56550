package com.welrira.logging;

import android.util.Log;

import com.welrira.debug.DebugFlags;

/**
 * Debug trace points. The release build keeps the calls but not their arguments, so each call
 * writes only where it was made (class, method and line), and only while debug output is on.
 * init reads the debug flag again.
 */
public final class DebugLog {

    private static final String TAG = "DebugLog";

    private static final DebugLog INSTANCE = new DebugLog();

    private static volatile boolean enabled;

    private DebugLog() {
    }

    public static void init() {
        enabled = DebugFlags.isEnabled();
    }

    public static DebugLog getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void trace() {
        write(Log.VERBOSE);
    }

    public static void log() {
        write(Log.DEBUG);
    }

    public static void autoProxiedLog() {
        write(Log.DEBUG);
    }

    public static void verify() {
        write(Log.DEBUG);
    }

    public static void report() {
        write(Log.INFO);
    }

    public static void logError() {
        write(Log.ERROR);
    }

    private static void write(int priority) {
        if (!enabled) {
            return;
        }
        // Frame 0 is write, frame 1 the public method, frame 2 its caller.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 2) {
            Log.println(priority, TAG, stack[2].toString());
        }
    }
}
