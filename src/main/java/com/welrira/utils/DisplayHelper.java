package com.welrira.utils;

import android.content.Context;
import android.content.res.Resources;

import javax.inject.Inject;

/**
 * Facts about the device's display that the map and the layouts need.
 */
public class DisplayHelper {

    private final Context context;

    @Inject
    public DisplayHelper(Context context) {
        this.context = context;
    }

    public final int getStatusBarHeight() {
        return getStatusBarHeight(context);
    }

    /**
     * The height of the system status bar in pixels, read from the platform's
     * status_bar_height dimension; 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        final Resources resources = context.getResources();
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
