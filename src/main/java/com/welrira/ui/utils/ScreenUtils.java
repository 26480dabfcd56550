package com.welrira.ui.utils;

import android.content.Context;

/**
 * Sizes of the screen's system parts.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The status bar's height in pixels as the system theme gives it, or 0 when the system names
     * none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
