/*
 * Immutable result of GeoUriParser.parseUri. The position becomes a Waypoint on a PointLocation
 * built by GridPoint.from, a null position stays null, and zoom, query and type are kept as
 * passed.
 */
package com.welrira.geo;

import android.support.annotation.Nullable;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.objects.Waypoint;

public final class GeoUriParams {
    public final float zoom;

    @Nullable
    public final String query;
    @Nullable
    public final Waypoint position;
    public final int type;

    public GeoUriParams(GeoPoint position, float zoom, String query, int type) {
        this.position = position != null ? new Waypoint(new PointLocation(GridPoint.from(position))) : null;
        this.zoom = zoom;
        this.query = query;
        this.type = type;
    }
}
