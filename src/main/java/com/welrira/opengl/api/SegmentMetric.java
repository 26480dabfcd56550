package com.welrira.opengl.api;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.opengl.DistanceMath;
import com.welrira.opengl.ProjectionMath;
import com.welrira.opengl.ServicePackage;

/**
 * Distances in metres from a point to route parts, for the nearest-segment search: bounds on the
 * distance to whatever lies in a box, and the nearest point of one segment.
 */
public final class SegmentMetric {
    private final ProjectionMath projection;
    private final DistanceMath distances;

    public SegmentMetric(ProjectionMath projection, DistanceMath distances) {
        this.projection = projection;
        this.distances = distances;
    }

    /**
     * No point in the box is nearer than this: the distance to the box (0 inside it).
     */
    public final double lowerBound(GeoPoint position, BoundingBox box) {
        double latitude = Math.max(box.getMinLat(), Math.min(box.getMaxLat(), position.getLatitude()));
        double longitude = Math.max(box.getMinLon(), Math.min(box.getMaxLon(), position.getLongitude()));
        return this.projection.distance(position, new GridPoint(latitude, longitude));
    }

    /**
     * Every point in the box is at most this far: the distance to the farthest corner.
     */
    public final double upperBound(GeoPoint position, BoundingBox box) {
        double latitude = Math.abs(box.getMinLat() - position.getLatitude()) > Math.abs(box.getMaxLat() - position.getLatitude()) ? box.getMinLat() : box.getMaxLat();
        double longitude = Math.abs(box.getMinLon() - position.getLongitude()) > Math.abs(box.getMaxLon() - position.getLongitude()) ? box.getMinLon() : box.getMaxLon();
        return this.projection.distance(position, new GridPoint(latitude, longitude));
    }

    /**
     * The point of the segment nearest to position, found on the local metre plane around it.
     */
    public final GeoPoint closestPoint(GeoPoint position, ServicePackage<? extends GeoPoint> segment) {
        double[] a = new double[2];
        double[] b = new double[2];
        this.projection.toLocal(position, segment.first, a);
        this.projection.toLocal(position, segment.second, b);
        double t = this.distances.projectOnSegment(0.0, 0.0, a[0], a[1], b[0], b[1]);
        GeoPoint first = segment.first;
        GeoPoint second = segment.second;
        return new GridPoint(first.getLatitude() + t * (second.getLatitude() - first.getLatitude()),
                first.getLongitude() + t * (second.getLongitude() - first.getLongitude()));
    }
}
