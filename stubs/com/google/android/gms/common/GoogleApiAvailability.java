// Stand-in for Google Play services' GoogleApiAvailability (not served by any registry here):
// Play services are a device service that this build does not have, so the check always answers
// SERVICE_MISSING and the app takes its path without them.
package com.google.android.gms.common;

import android.content.Context;

public final class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
