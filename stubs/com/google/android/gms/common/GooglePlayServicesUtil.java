// Stand-in for Google Play services' GooglePlayServicesUtil (not served by any registry here):
// the older availability check, answering SERVICE_MISSING like GoogleApiAvailability.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
