package com.welrira.services.gps;

import com.welrira.net.protocol.objects.LocationInfo;

/**
 * Told of each position that the GPS worker computes, and when the position is cleared.
 */
public interface PositionListener {

    /**
     * @param newLocation false when the fix repeats the last one
     * @param location    the position, or null when there is none
     * @param distance    the distance moved since the last fix, in metres
     */
    void onLocationUpdate(boolean newLocation, LocationInfo location, float distance);

    /**
     * The position was cleared, e.g. after the GPS was restarted.
     */
    void reset();
}
