package com.welrira.opengl;

import android.graphics.PointF;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.opengl.haze.GeometryMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Segment, box and circle tests for the route tree visitors, the haze updater and position
 * matching. Crossing tests work on longitude (x) and latitude (y); distances are in metres.
 */
public final class GeometricalCalculationsUtils implements GeometryMatcher {

    /**
     * The segment a route point was matched to: its start index, the distance and the foot point.
     */
    public static final class Match {
        public final int index;
        public final double distance;
        public final GridPoint point;

        public Match(int index, double distance, GridPoint point) {
            this.index = index;
            this.distance = distance;
            this.point = point;
        }
    }

    private final DistanceMath distances;
    private final AngleMath angles;
    private final ProjectionMath projection;

    public GeometricalCalculationsUtils(DistanceMath distances, AngleMath angles, ProjectionMath projection) {
        this.distances = distances;
        this.angles = angles;
        this.projection = projection;
    }

    @Override
    public final boolean contains(BoundingBox box, GeoPoint point) {
        return point.getLatitude() >= box.getMinLat() && point.getLatitude() <= box.getMaxLat()
                && point.getLongitude() >= box.getMinLon() && point.getLongitude() <= box.getMaxLon();
    }

    @Override
    public final boolean intersects(BoundingBox a, BoundingBox b) {
        return a.getMinLat() <= b.getMaxLat() && b.getMinLat() <= a.getMaxLat()
                && a.getMinLon() <= b.getMaxLon() && b.getMinLon() <= a.getMaxLon();
    }

    /**
     * True when an end lies in the box or the segment crosses one of the box sides.
     */
    @Override
    public final boolean intersects(ServicePackage<GeoPoint> segment, BoundingBox box) {
        if (contains(box, segment.first) || contains(box, segment.second)) {
            return true;
        }
        double x1 = segment.first.getLongitude(), y1 = segment.first.getLatitude();
        double x2 = segment.second.getLongitude(), y2 = segment.second.getLatitude();
        double west = box.getMinLon(), east = box.getMaxLon(), south = box.getMinLat(), north = box.getMaxLat();
        return crosses(x1, y1, x2, y2, west, south, east, south)
                || crosses(x1, y1, x2, y2, east, south, east, north)
                || crosses(x1, y1, x2, y2, east, north, west, north)
                || crosses(x1, y1, x2, y2, west, north, west, south);
    }

    @Override
    public final boolean intersects(ServicePackage<GeoPoint> segment, PointSet<GeoPoint> polyline) {
        List<GeoPoint> points = polyline.points;
        for (int i = 0; i + 1 < points.size(); i++) {
            GeoPoint a = points.get(i);
            GeoPoint b = points.get(i + 1);
            if (crosses(segment.first.getLongitude(), segment.first.getLatitude(), segment.second.getLongitude(), segment.second.getLatitude(),
                    a.getLongitude(), a.getLatitude(), b.getLongitude(), b.getLatitude())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final GeoPoint intersection(ServicePackage<GeoPoint> a, ServicePackage<GeoPoint> b) {
        double x1 = a.first.getLongitude(), y1 = a.first.getLatitude();
        double x2 = a.second.getLongitude(), y2 = a.second.getLatitude();
        double x3 = b.first.getLongitude(), y3 = b.first.getLatitude();
        double x4 = b.second.getLongitude(), y4 = b.second.getLatitude();
        if (!crosses(x1, y1, x2, y2, x3, y3, x4, y4)) {
            return null;
        }
        double denominator = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
        if (denominator == 0.0) {
            // Overlapping collinear segments: the first end of a that lies on b.
            return onSegment(x3, y3, x4, y4, x1, y1) ? new GridPoint(y1, x1) : new GridPoint(y2, x2);
        }
        double t = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / denominator;
        return new GridPoint(y1 + t * (y2 - y1), x1 + t * (x2 - x1));
    }

    /**
     * The nearest point of the box is tested, so a box around the anchor is always near.
     */
    @Override
    public final boolean isWithinDistance(BoundingBox box, GeoPoint anchor, double distance) {
        double latitude = Math.max(box.getMinLat(), Math.min(box.getMaxLat(), anchor.getLatitude()));
        double longitude = Math.max(box.getMinLon(), Math.min(box.getMaxLon(), anchor.getLongitude()));
        return this.projection.distance(anchor, new GridPoint(latitude, longitude)) <= distance;
    }

    @Override
    public final boolean isWithinDistance(ServicePackage<GeoPoint> segment, GeoPoint anchor, double distance) {
        double[] a = new double[2];
        double[] b = new double[2];
        this.projection.toLocal(anchor, segment.first, a);
        this.projection.toLocal(anchor, segment.second, b);
        return this.distances.pointToSegment(0.0, 0.0, a[0], a[1], b[0], b[1]) <= distance;
    }

    /**
     * Solves |a + t (b - a) - center| = radius for t in 0..1; gives 0, 1 or 2 points, in order
     * from a.
     */
    @Override
    public final List<PointF> intersect(PointF center, float radius, PointF a, PointF b) {
        List<PointF> result = new ArrayList<PointF>(2);
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double fx = a.x - center.x;
        double fy = a.y - center.y;
        double qa = dx * dx + dy * dy;
        double qb = 2.0 * (fx * dx + fy * dy);
        double qc = fx * fx + fy * fy - (double) radius * radius;
        double discriminant = qb * qb - 4.0 * qa * qc;
        if (qa == 0.0 || discriminant < 0.0) {
            return result;
        }
        double root = Math.sqrt(discriminant);
        double t1 = (-qb - root) / (2.0 * qa);
        double t2 = (-qb + root) / (2.0 * qa);
        if (t1 >= 0.0 && t1 <= 1.0) {
            result.add(new PointF((float) (a.x + t1 * dx), (float) (a.y + t1 * dy)));
        }
        if (t2 >= 0.0 && t2 <= 1.0 && t2 != t1) {
            result.add(new PointF((float) (a.x + t2 * dx), (float) (a.y + t2 * dy)));
        }
        return result;
    }

    /**
     * Segments p1-p2 and p3-p4 share a point (touching ends count).
     */
    private boolean crosses(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        double d1 = this.angles.turn(x3, y3, x4, y4, x1, y1);
        double d2 = this.angles.turn(x3, y3, x4, y4, x2, y2);
        double d3 = this.angles.turn(x1, y1, x2, y2, x3, y3);
        double d4 = this.angles.turn(x1, y1, x2, y2, x4, y4);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        return (d1 == 0 && onSegment(x3, y3, x4, y4, x1, y1)) || (d2 == 0 && onSegment(x3, y3, x4, y4, x2, y2))
                || (d3 == 0 && onSegment(x1, y1, x2, y2, x3, y3)) || (d4 == 0 && onSegment(x1, y1, x2, y2, x4, y4));
    }

    private static boolean onSegment(double ax, double ay, double bx, double by, double px, double py) {
        return Math.min(ax, bx) <= px && px <= Math.max(ax, bx) && Math.min(ay, by) <= py && py <= Math.max(ay, by);
    }
}
