/*
 * Adapts a Waypoint to the Place interface. The name and location are read from the waypoint on
 * each call, and the waypoint itself is returned as place data, with an empty list of transport
 * stops.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.Collection;
import java.util.Collections;

final class PlaceItem implements Place {
    private final Waypoint place;

    PlaceItem(Waypoint place) {
        // A null waypoint is refused here, so the getters can dereference it without checks.
        if (place == null) {
            throw new NullPointerException();
        }

        this.place = place;
    }

    @Override
    public final String getName() {
        return place.getName();
    }

    @Override
    public final Waypoint getPlaceData() {
        return this.place;
    }

    @Override
    public final Collection<PublicTransportStop> getItems() {
        return Collections.emptyList();
    }

    @Override
    public final GeoPoint getLocation() {
        return this.place.getLocationNode();
    }
}
