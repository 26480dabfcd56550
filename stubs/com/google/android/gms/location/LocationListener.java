// Stand-in for Google Play services' location LocationListener (not served by any registry here):
// receives fused location updates, which never come in this build.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
