/*
 * Presents a route warning as a Place: its name is the text in the warning's attributes and its
 * location is the warning's own location. It carries no waypoint data and no transport stops.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.Collection;
import java.util.Collections;

public final class AlertItem implements Place {
    public Warning warning;

    public AlertItem(Warning warning) {
        this.warning = warning;
    }

    @Override
    public final String getName() {
        // Reads through the public, mutable warning field on each call, so a null warning fails
        // here rather than in the constructor.
        return this.warning.attributes.text;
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
        return this.warning.location;
    }
}
