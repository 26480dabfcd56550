package com.welrira.utils;

import com.welrira.datamodel.Location2;
import com.welrira.net.protocol.messages.LocationSource;
import com.welrira.net.protocol.objects.Waypoint;

public final class PointFactory {
    /**
     * Uses the full Location2 when the source has one, and only otherwise the plain point.
     */
    public static Waypoint toProtocolPoint(LocationSource source) {
        final Location2 location = source.getLocation();
        if (location != null)
            return new Waypoint(location);
        else
            return new Waypoint(source.getPoint());
    }
}
