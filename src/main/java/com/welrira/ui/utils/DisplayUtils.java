package com.welrira.ui.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the system's screen decorations.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * The status bar height in pixels, as the platform declares it; 0 where it declares none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
