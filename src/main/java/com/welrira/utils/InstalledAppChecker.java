package com.welrira.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welrira.AppConfig;
import com.welrira.Flavor;

public final class InstalledAppChecker {
    /**
     * Returns <code>true</code> if at least one application with package name that starts with
     * flavor prefix is installed on device. The check is done only in the GETNE flavor.
     *
     * @param context the context in which the checks are done
     * @return <code>true</code> if such an application is installed
     */
    public static boolean hasInstalledFlavorApp(Context context) {
        // This returns false without scanning packages unless the flag is set and the prefix is
        // non-blank.
        if (!Flavor.GETNE.isGetne || !FormatUtils.isNotBlank(AppConfig.flavorPackagePrefix)) {
            return false;
        }
        String flavorPkgPrefix = AppConfig.flavorPackagePrefix;
        PackageManager packageManager = context.getPackageManager();
        boolean hasFlavorPkg = false;
        // Flags 0 lists all installed applications with no extra metadata. The scan stops at the
        // first package name that starts with the prefix.
        for (ApplicationInfo application : packageManager.getInstalledApplications(0)) {
            if (application.packageName.startsWith(flavorPkgPrefix)) {
                hasFlavorPkg = true;
                break;
            }
        }
        return hasFlavorPkg;
    }
}
