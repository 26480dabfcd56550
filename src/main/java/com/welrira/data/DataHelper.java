package com.welrira.data;

import android.content.Context;

/**
 * Helpers for the data shared with the other editions of the app.
 */
public final class DataHelper {

    private DataHelper() {
    }

    /**
     * The part of this app's package name after the given base, e.g. ".beta" for the package
     * "com.welrira.legacy.beta" and the base "com.welrira.legacy". The other editions carry the
     * same suffix. A package that does not start with the base has no suffix: "".
     */
    public static String getPackageSuffix(Context context, String basePackage) {
        final String packageName = context.getPackageName();
        if (packageName.startsWith(basePackage)) {
            return packageName.substring(basePackage.length());
        }
        return "";
    }
}
