/*
 * Location tracker that also registers and unregisters position listeners and exposes its recorded
 * track.
 */
package com.welrira.services.gps;

import com.welrira.net.protocol.objects.LocationInfoList;

public interface LiveTripsSource extends LocationTracker {

    boolean register(PositionListener listener);
    boolean unregister(PositionListener listener);
    LocationInfoList getTrack();
}
