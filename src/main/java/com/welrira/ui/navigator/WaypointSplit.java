package com.welrira.ui.navigator;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.location.LocationFix;
import com.welrira.utils.GeoUtils;

import static com.welrira.ui.navigator.RouteNavigator.timeAt;

/**
 * Position of the current fix on its route segment together with the remaining waypoints.
 */
public final class WaypointSplit {
    /**
     * Start segment index.
     */
    final int startIndex;
    /**
     * The next segment index.
     */
    final int endIndex;
    /**
     * Distances to the remaining waypoints.
     */
    public final double[] distances;
    /**
     * Time offsets to the remaining waypoints.
     */
    public final int[] indices;
    /**
     * Distance from the current position to the end of the segment.
     */
    final double totalDistance;
    /**
     * Time offset at the current position.
     */
    final int offset;

    WaypointSplit(int startIndex, int endIndex, double[] distances, int[] indices, double totalDistance, int offset) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // Cloned so the caller cannot change the split after construction.
        this.distances = distances.clone();
        this.indices = indices.clone();
        this.totalDistance = totalDistance;
        this.offset = offset;
    }

    public static WaypointSplit build(LocationFix location) {
        if (location != null && location.route != null) {
            final RouteDefinition route = location.route;
            final int index = location.segmentIndex;

            final int nextIndex = index + 1;
            final RouteData data = route.routeData;
            final LandmarkList landmarks = data.landmarks;
            final GeoPoint sp = landmarks.landmarks[index];
            final GeoPoint ep = landmarks.landmarks[nextIndex];

            final GeoPoint p = location.position.point;
            final double lat = p.getLatitude();
            final double lon = p.getLongitude();

            // Scales degree offsets into a local planar frame centred on the fix, so the fix
            // projects from the origin (0,0).
            final double convertX = 1000 * FPSphericalProjection.longitudeDegreeLength(lat);
            final double convertY = 1000 * FPSphericalProjection.latitudeDegreeLength();

            final double[] projection = new double[2];
            GeoUtils.projectOnSegment(projection, 0, 0, (sp.getLongitude() - lon) * convertX, (sp.getLatitude() - lat) * convertY, (ep.getLongitude() - lon) * convertX, (ep.getLatitude() - lat) * convertY);

            final double closestPointLat = projection[1] / convertY + lat;
            final double closestPointLon = projection[0] / convertX + lon;
            final double rawDistance = FPSphericalProjection.distanceApproximated(closestPointLat, closestPointLon, ep.getLatitude(), ep.getLongitude());
            // Fraction of the segment still ahead, capped at 1. For example, 0.3 left of a 1.2
            // segment gives 0.25.
            final double distance = Math.min(1, rawDistance / FPSphericalProjection.distanceApproximated(sp, ep)); // [0,1]

            final int timeInStartPoint = timeAt(index, data);
            final int timeInEndPoint = timeAt(nextIndex, data);
            // timeAt values are treated as remaining time, larger at the segment start than at its
            // end.
            final int segmentTime = timeInStartPoint - timeInEndPoint;
            // Rounded to nearest: a fraction of 0.25 of a segment time of 40 gives (int) 10.5 =
            // 10.
            final int offset = (int)(distance * segmentTime + 0.5);

            // indeksy oznaczające następujące waypointy
            new StringBuilder("www --> waypointIndices.length: ").append(route.waypointIndices.length).append(", activeWaypointIndex: ")
                    .append(route.nextWaypoint).append(", size: ").append(route.waypointIndices.length - route.nextWaypoint);
            // Waypoints from nextWaypoint onwards; the arrays are empty when nextWaypoint equals
            // the length.
            int[] newtimes = new int[route.waypointIndices.length - route.nextWaypoint];
            System.arraycopy(route.waypointIndices, route.nextWaypoint, newtimes, 0, newtimes.length);
            // alokacja
            final int[] indices = new int[newtimes.length];
            final double[] distances = new double[newtimes.length];

            for (int i = 0; i < newtimes.length; i++) {
                // Time and distance to each remaining waypoint, measured from the fix through the
                // end of the current segment.
                indices[i] = offset + timeInEndPoint - timeAt(newtimes[i], data);
                distances[i] = route.getSegmentLength(nextIndex) + rawDistance - route.getSegmentLength(newtimes[i]);
            }

            return new WaypointSplit(index, nextIndex, distances, indices, rawDistance, offset);
        }
        else return null;
    }
}
