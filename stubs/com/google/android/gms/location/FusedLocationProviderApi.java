// Stand-in for Google Play services' FusedLocationProviderApi (not served by any registry here),
// the type of LocationServices.FusedLocationApi. With Play services missing no client is ever
// connected, so there is no last location and update requests fail with SERVICE_MISSING.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return null;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        LocationListener listener, Looper looper) {
        return new PendingResult<Status>(new Status(ConnectionResult.SERVICE_MISSING));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        return new PendingResult<Status>(new Status(ConnectionResult.SERVICE_MISSING));
    }
}
