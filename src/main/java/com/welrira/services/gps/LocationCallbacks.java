package com.welrira.services.gps;

import android.location.Location;
import android.location.LocationListener;

import com.welrira.net.protocol.objects.LocationInfo;

/**
 * Where the location sources report: the platform callbacks plus a ready position and a fix to keep
 * as the fallback when the GPS has none.
 */
public interface LocationCallbacks extends LocationListener {

    void publishLocationInfo(LocationInfo locationInfo);

    void setFallbackLocation(Location location);
}
