package com.welrira.utils;

import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.messages.LocationSource;
import com.welrira.net.protocol.objects.Waypoint;

public final class PointFactory {
    /**
     * Uses the full PointLocation when the source has one, and only otherwise the plain point.
     */
    public static Waypoint toProtocolPoint(LocationSource source) {
        final PointLocation location = source.getLocation();
        if (location != null)
            return new Waypoint(location);
        else
            return new Waypoint(source.getPoint());
    }
}
