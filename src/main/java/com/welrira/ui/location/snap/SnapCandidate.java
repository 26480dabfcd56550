package com.welrira.ui.location.snap;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GridPoint;
import com.welrira.services.navigation.RouteDefinition;

/**
 * The snap of one fix to one route: the nearest point on the route (null when the fix is more than
 * 60 m away), how well it fits (confidence 1 at the route, 0 at 60 m) and where it lies along the
 * route. Distances along the route are in the units of RouteDefinition.getSegmentLength.
 */
public final class SnapCandidate {

    public final GridPoint point;
    public final float confidence;
    public final float heading;
    public final RouteDefinition route;
    public final int segmentIndex;
    public final boolean wrongDirection;
    /**
     * Plain distance from the fix to the route, without the direction penalty.
     */
    public final double distance;
    public final boolean snapped;
    /**
     * Snapped and in the direction of the route: usable as the position.
     */
    public final boolean valid;
    public final float quality;
    /**
     * Length of the route behind the snapped point, and ahead of it.
     */
    public final float progress;
    public final float remainder;

    /**
     * No snap at all: not valid, with the lowest quality.
     */
    public SnapCandidate() {
        this(null, 0, Float.NaN, null, 0, false, Double.MAX_VALUE);
    }

    public SnapCandidate(GridPoint point, float confidence, float heading, RouteDefinition route, int segmentIndex, boolean wrongDirection, double distance) {
        this.point = point;
        this.confidence = confidence;
        this.heading = heading;
        this.route = route;
        this.segmentIndex = segmentIndex;
        this.wrongDirection = wrongDirection;
        this.distance = distance;
        this.snapped = point != null;
        this.valid = this.snapped && !wrongDirection;
        this.quality = this.snapped ? confidence : 0;
        if (this.snapped && route != null) {
            final float toSegmentStart = (float) FPSphericalProjection.distanceApproximated(route.routeData.landmarks.landmarks[segmentIndex], point);
            this.remainder = Math.max(0, route.getSegmentLength(segmentIndex) - toSegmentStart);
            this.progress = route.getSegmentLength(0) - this.remainder;
        } else {
            this.progress = 0;
            this.remainder = 0;
        }
    }

    @Override
    public final String toString() {
        return "SnapCandidate{point=" + point + ", quality=" + quality + ", valid=" + valid + ", wrongDirection=" + wrongDirection
                + ", segment=" + segmentIndex + ", distance=" + distance + "}";
    }
}
