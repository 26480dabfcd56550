/*
 * Read-only view of a place: a name, its public transport stops, a location and the backing
 * waypoint; some implementations return null for name or waypoint.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.Collection;

public interface Place {
    public String getName();

    public Collection<PublicTransportStop> getItems();

    public GeoPoint getLocation();

    public Waypoint getPlaceData();
}
