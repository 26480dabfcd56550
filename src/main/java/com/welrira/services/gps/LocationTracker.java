package com.welrira.services.gps;

import com.welrira.net.protocol.objects.LocationInfo;

/**
 * The location service as screens see it: the last position and the position listeners.
 */
public interface LocationTracker {

    LocationInfo getLastLocationInfo();

    void addListener(PositionListener listener);

    boolean removeListener(PositionListener listener);
}
