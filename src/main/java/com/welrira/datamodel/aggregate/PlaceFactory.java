/*
 * Static factories that keep the concrete Place classes out of callers' code. A waypoint is
 * wrapped in a PlaceItem, a name and location become a NamedPlace, and a stop collection becomes a
 * ResultPlace. createSelectable builds an anonymous BasePlace over the wrapped waypoint, with the
 * given order, whose isSelectable() returns true.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.model.SelectablePlace;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.Collection;

public final class PlaceFactory {
    public static SelectablePlace createSelectable(final Waypoint waypoint, int order) {
        return new BasePlace(wrap(waypoint), order) {
            @Override
            public final boolean isSelectable() {
                return true;
            }
        };
    }

    public static Place wrap(Waypoint data) {
        return new PlaceItem(data);
    }

    public static Place named(GeoPoint location, String name) {
        return new NamedPlace(location, name);
    }

    public static Place stops(Collection<PublicTransportStop> stops, GeoPoint location) {
        return new ResultPlace(stops, location);
    }
}
