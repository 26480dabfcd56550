/*
 * Gives a fixed name and geographic point the Place interface, with no waypoint data and no
 * transport stops.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.Collection;
import java.util.Collections;

final class NamedPlace implements Place {
    private final String name;
    private final GeoPoint area;

    NamedPlace(GeoPoint area, String name) {
        // Both arguments are required, so getName and getLocation never return null.
        if (area == null || name == null) {
            throw new NullPointerException();
        }

        this.name = name;
        this.area = area;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final Waypoint getPlaceData() {
        return null;
    }

    @Override
    public final Collection<PublicTransportStop> getItems() {
        return Collections.emptyList();
    }

    @Override
    public final GeoPoint getLocation() {
        return this.area;
    }
}
