package com.welrira.utils;

import android.os.Build;

/**
 * Platform version checks shared by screens and dialogs.
 */
public final class CompatUtils {
    private CompatUtils() {
    }

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Before Lollipop the platform dialogs are restyled after showing, so NaviAlertDialogBuilder
     * builds them as its own dialog class.
     */
    public static boolean isDialogWorkaroundNeeded() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
