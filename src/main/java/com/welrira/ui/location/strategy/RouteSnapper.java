package com.welrira.ui.location.strategy;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.ui.location.LocationFix;

/**
 * Snaps a fix, or a point, to the road network.
 */
public interface RouteSnapper {

    /**
     * Fills the fix's position from the road nearest to the location and returns it.
     */
    LocationFix snapTo(LocationFix previous, LocationInfo info);

    LocationFix snapOf(GeoPoint point);
}
