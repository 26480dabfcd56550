/*
 * Place built from public transport stops alone, with no name or waypoint data, so getName and
 * getPlaceData return null.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

final class ResultPlace implements Place {
    private final Collection<PublicTransportStop> items;
    private final GeoPoint location;

    ResultPlace(PublicTransportStop stop) {
        // A single stop also supplies the location.
        this.items = Collections.unmodifiableCollection(Collections.singletonList(stop));
        this.location = stop.location;
    }

    ResultPlace(Collection<PublicTransportStop> items, GeoPoint location) {
        // The collection is copied into a new list, so later changes to the caller's collection do
        // not show here.
        this.items = Collections.unmodifiableCollection(new ArrayList<>(items));
        this.location = location;
    }

    @Override
    public final Collection<PublicTransportStop> getItems() {
        return this.items;
    }

    @Override
    public final GeoPoint getLocation() {
        return this.location;
    }

    @Override
    public final String getName() {
        return null;
    }

    @Override
    public final Waypoint getPlaceData() {
        return null;
    }
}
