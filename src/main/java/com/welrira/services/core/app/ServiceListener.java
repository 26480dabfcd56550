package com.welrira.services.core.app;

import android.content.pm.PackageInfo;

/**
 * Gives the app's own PackageInfo (version code and name) to the services that report it.
 */
public interface ServiceListener {

    PackageInfo getPackageInfo();
}
