package com.welrira.ui.location;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.MapRegion;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationMatchList;
import com.welrira.services.navigation.RouteDefinition;

/**
 * A position as the navigation sees it: the route it was snapped onto and the index of the route
 * segment it lies on. Both stay null while the position is off any route. position holds the
 * snapped point that the map shows; progress and remainder tell how far along the route it is.
 */
public final class LocationFix {

    public RouteDefinition route;

    public Integer segmentIndex;

    /**
     * The snapped position of this fix; null until a snapper has set it.
     */
    public Update position;

    public float progress;

    public float remainder;

    /**
     * The road the road snapper matched the position to, or null.
     */
    public LineItem lineItem;

    /**
     * The matched road as shown to the user: its number and name, then its town; null without a
     * matched road.
     */
    public String[] labels;

    /**
     * The address of a point described by the geocoder: the nearest road's number and name, then
     * its town; null without a road near the point.
     */
    public String[] addressLines;

    /**
     * The administrative area of that road; null without one.
     */
    public MapRegion region;

    /**
     * True when the route snap ran against the direction of the route (a wrong-way fix).
     */
    public boolean fresh;

    public LocationFix() {
    }

    /**
     * True once the position was snapped onto a route segment.
     */
    public final boolean isValid() {
        return route != null && segmentIndex != null;
    }

    /**
     * How the route matched the road at the segment the position lies on; null off the route.
     */
    public final LocationMatchList.LocationMatch getMatch() {
        return isValid() ? route.routeData.matches.get(segmentIndex) : null;
    }

    /**
     * One position update for the map: the snapped point, the direction of travel in radians, the
     * speed in km/h and the horizontal accuracy in metres of the raw fix it came from (infinite
     * when the fix gives none). segmentIndex is -1 when the point was not snapped onto a route.
     */
    public static final class Update {
        public final LocationInfo locationInfo;
        public final GeoPoint point;
        public final float speed;
        public final float direction;
        public final float accuracy;
        public final int segmentIndex;

        public Update(LocationInfo locationInfo, GeoPoint point, float speed, float direction, int segmentIndex) {
            this.locationInfo = locationInfo;
            this.point = point;
            this.speed = speed;
            this.direction = direction;
            this.accuracy = locationInfo.accuracy != null ? locationInfo.accuracy : Float.POSITIVE_INFINITY;
            this.segmentIndex = segmentIndex;
        }

        public Update(LocationInfo locationInfo, GeoPoint point, float speed, float direction) {
            this(locationInfo, point, speed, direction, -1);
        }
    }
}
