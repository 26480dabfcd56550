package com.welrira.ui.utils;

import android.content.res.Resources;
import android.os.Build;

/**
 * Reads colour resources the same way on every API level.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * From Android M on, the theme-less two-argument form is used; older versions only have the
     * deprecated one-argument form.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Resources resources, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(colorId, null);
        }
        return resources.getColor(colorId);
    }
}
