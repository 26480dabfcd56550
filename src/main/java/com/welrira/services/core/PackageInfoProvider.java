/*
 * Fetches this application's PackageInfo from the package manager on first request and returns the
 * same object on later calls.
 */
package com.welrira.services.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welrira.services.core.app.ServiceListener;

public final class PackageInfoProvider implements ServiceListener {
    private final Context context;
    private PackageInfo packageInfo;

    public PackageInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public final PackageInfo getPackageInfo() {
        if (this.packageInfo != null) {
            return this.packageInfo;
        }
        try {
            this.packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            return this.packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package is not found, NameNotFoundException is rethrown unchecked, so
            // callers need no checked-exception handling.
            throw new RuntimeException(e);
        }
    }
}
