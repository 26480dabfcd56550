/*
 * Snaps a position to the nearest road line found in the map's road tiles, optionally weighting by
 * heading, and labels the fix with that road's number, street and admin name. findSnapPoint resets
 * per-query fields, visits the road tiles in a box 125 m each way, and the visitor callback
 * onMapItem scores every line and keeps the lowest cost. The scoring reads and writes shared
 * instance fields, so findSnapPoint is synchronized and onMapItem only makes sense while it is
 * running. A best cost above 3600 (60 m squared) falls back to the raw point with no labels.
 */
package com.welrira.ui.location;

import com.welrira.MathUtils;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.ItemVisitor;
import com.welrira.datamodel.maps.LandmarkSet;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.MapItem;
import com.welrira.datamodel.maps.MapRegion;
import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.TileIndex;
import com.welrira.datamodel.maps.TileVisitorBase;
import com.welrira.datamodel.maps.compact.GeoBounds;
import com.welrira.geometry.EarthDegrees;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.map.MapService;
import com.welrira.ui.location.strategy.RouteSnapper;

import java.util.Date;

/**
 * Snaps GPS to the road network.
 */
public class RoadSnapper implements ItemVisitor, RouteSnapper {

    public RoadSnapper(MapService mapService) {
        this.positionService = mapService;
        this.snapResult = new double[2];
        this.previousSnap = new double[2];
        this.scratch = new double[2];
        this.segmentVector = new double[2];
    }

    @Override
    public final LocationFix snapTo(LocationFix previous, LocationInfo info) {
        Float course = info.course;
        Float speedKmh = info.getSpeedKmh();

        // A missing course yields NaN, which turns off the heading penalty in onMapItem.
        float headingRad = course != null ? (float)Math.toRadians(course) : Float.NaN;
        float speed = speedKmh != null ? speedKmh : 0;

        GeoPoint rawPoint = info.location;
        GeoPoint snapPoint = this.findSnapPoint(previous, rawPoint, headingRad);

        // The passed-in fix is filled in and returned, so the caller gets back its own object.
        previous.position = new LocationFix.Update(info, snapPoint, speed, headingRad);

        return previous;
    }

    @Override
    public final LocationFix snapOf(GeoPoint point) {
        LocationFix fix = new LocationFix();

        // With no heading, roads are ranked by distance alone.
        GeoPoint snapPoint = this.findSnapPoint(fix, point, Float.NaN);
        LocationInfo info = new LocationInfo(GridPoint.from(point), null, null, null, null, null, new Date(), new Date(), LocationInfo.Provider.GPS_UNKNOWN);

        fix.position = new LocationFix.Update(info, snapPoint, 0, 0);

        return fix;
    }

    /**
     * Describes a point by the road nearest to it, as snapOf finds it: the road's labels are the
     * point's address lines, and the road's administrative area its region. Both stay null without
     * a road near the point.
     */
    public final LocationFix resolve(GeoPoint point) {
        LocationFix fix = snapOf(point);
        if (fix.lineItem != null) {
            fix.addressLines = fix.labels;
            fix.region = new MapRegion(fix.lineItem.getAdminName());
        }
        return fix;
    }

    /**
     * Squared metres from the raw point to the snap foot, plus the heading penalty, for the best
     * line found so far.
     */
    private double bestCost;
    private LineItem bestMatchingMap;
    private float heading;
    private double latitude;
    private double longitude;
    private float lastHeading;
    private double metersPerDegreeLon;
    /**
     * Metres per degree of latitude, fixed for every query; metres per degree of longitude depends
     * on latitude, so it is worked out again for each query.
     */
    private static final double metersPerDegreeLat = EarthDegrees.latitudeDegreeLength() * 1000.0;
    /**
     * Holds the foot (latitude, longitude) of the last scored line; the next line starts from it.
     */
    private final double[] previousSnap;
    private final double[] scratch;
    private final double[] segmentVector;
    private final double[] snapResult;
    private final MapService positionService;
    private static final String TAG = "e";

    private synchronized GeoPoint findSnapPoint(LocationFix routePosition, GeoPoint rawPoint, float headingRad) {
        this.bestMatchingMap = null;
        // Starting at infinity means the first line scored, even one with infinite cost, becomes
        // the initial best under the <= test.
        this.bestCost = Double.POSITIVE_INFINITY;
        this.snapResult[0] = Double.NaN;
        this.snapResult[1] = Double.NaN;
        this.latitude = rawPoint.getLatitude();
        this.longitude = rawPoint.getLongitude();
        this.metersPerDegreeLon = EarthDegrees.longitudeDegreeLength(this.latitude) * 1000.0;
        this.heading = headingRad;
        TileIndex index = this.positionService.getTileIndex();

        // exit early if no tile index is available
        if (index == null) {
            // Returning here leaves the fix's labels and lineItem as they were.
            return rawPoint;
        }

        TileVisitorBase visitor = index.getRoadVisitor();

        // 0.125 divided by km per degree gives a half-size of 125 m in degrees: near the equator,
        // 0.125 / ~111 ≈ 0.0011°.
        double vicinityRange = 0.125;
        double qdx = vicinityRange / EarthDegrees.longitudeDegreeLength(this.latitude);
        double qdy = vicinityRange / EarthDegrees.latitudeDegreeLength();
        GridPoint min = new GridPoint(this.latitude - qdy, this.longitude - qdx);
        GridPoint max = new GridPoint(this.latitude + qdy, this.longitude + qdx);
        GeoBounds rect = new GeoBounds(min.getLatitude(), min.getLongitude(), max.getLatitude(), max.getLongitude());
        visitor.visitRegion(rect, this);
        // Above 3600 the match is rejected, e.g. 40 m off (1600) and perpendicular to the heading
        // (2025) gives 3625.
        boolean cure = this.bestCost > 3600.0;

        GridPoint snapPoint;

        if (this.bestMatchingMap != null && !cure) {
            snapPoint = new GridPoint(snapResult[0], snapResult[1]);
            StringBuffer buffer = new StringBuffer();
            LineItem snapLine = this.bestMatchingMap;

            String number = snapLine.getRoadNumber();
            // One trailing slash is removed from the road number.
            if (number.endsWith("/")) {
                number = number.substring(0, number.length() - 1);
            }

            boolean hasNumber = number.length() > 0;
            // With number A7 and street Main St the first label becomes "[A7] Main St"; with no
            // number it is just "Main St".
            if (hasNumber) {
                buffer.append('[');
                buffer.append(number);
                buffer.append(']');
            }

            String name = snapLine.getStreetName();
            if (name.length() > 0) {
                if (hasNumber) {
                    buffer.append(' ');
                }

                buffer.append(name);
            }

            String store = buffer.toString();
            buffer.delete(0, buffer.length());

            // The second label is the admin name up to its first comma, or the whole name if it
            // has none.
            String town = snapLine.getAdminName();
            if (town.length() > 0) {
                int indexOfComma = town.indexOf(44);
                if (indexOfComma != -1) {
                    buffer.append(town.substring(0, indexOfComma));
                } else {
                    buffer.append(town);
                }
            }

            routePosition.labels = new String[2];
            routePosition.labels[0] = store;
            routePosition.labels[1] = buffer.toString();
            routePosition.lineItem = this.bestMatchingMap;
        } else {
            snapPoint = new GridPoint(rawPoint.getLatitude(), rawPoint.getLongitude());
            routePosition.labels = null;
            routePosition.lineItem = null;
        }

        lastHeading = headingRad;

        return snapPoint;
    }

    @Override
    public void onMapItem(MapItem item) {
        LineItem lineItem = (LineItem) item;

        // Starts from the previous line's foot, so a line that yields no segment writes the
        // earlier foot back with an infinite cost.
        double px = previousSnap[1];
        double py = previousSnap[0];
        LandmarkSet knots = lineItem.getGeometry();
        double cost = Double.POSITIVE_INFINITY;
        double sx = 0;
        double sy = 0;
        boolean first = true;

        for (int i = 0; i < knots.size(); i++) {
            GeoPoint point = knots.getLandmark(i);
            this.scratch[0] = point.getLongitude();
            this.scratch[1] = point.getLatitude();

            double qx = scratch[0];
            double qy = scratch[1];
            double dx = qx - longitude;
            double dy = qy - latitude;

            double d2 = dx * dx + dy * dy;

            // A line is skipped outright if its first knot is more than 1 squared degree from the
            // raw point.
            if (first && 1.0 < d2) {
                break;
            }

            // Coordinates are converted to metres in a flat local frame centred on the raw point,
            // so squared distances are in square metres.
            double fx = metersPerDegreeLon * dx;
            double fy = metersPerDegreeLat * dy;

            if (first) {
                first = false;
            } else {
                double rx = fx - sx;
                double ry = fy - sy;

                if (rx != 0 || ry != 0) {
                    // Projects the origin onto the segment from s to f: t/n is the fraction along
                    // it, held within [0, 1] by the two max calls. For s=(-10,5) and f=(10,5),
                    // t=200 and n=400, so the foot is (0,5) at 25 m².
                    double t = -(sx * rx + sy * ry);
                    double n = rx * rx + ry * ry;

                    t = Math.max(t, 0.0);
                    n = Math.max(n, t);

                    sx += rx * t / n;
                    sy += t * ry / n;
                }

                d2 = sx * sx + sy * sy;
                // With <=, a later segment wins a tie, and its direction becomes the one the
                // heading is compared with.
                if (d2 <= cost) {
                    cost = d2;
                    px = longitude + sx / metersPerDegreeLon;
                    py = latitude + sy / metersPerDegreeLat;

                    this.segmentVector[0] = rx;
                    this.segmentVector[1] = ry;
                }
            }
            // s is set back to the knot itself, because the projection above moved it onto the
            // foot.
            sx = fx;
            sy = fy;
        }

        this.previousSnap[0] = py;
        this.previousSnap[1] = px;
        double alpha = this.angle();
        if (!Double.isNaN(alpha)) {
            // The penalty is at most 1, so heading can add at most 2025 (45 m squared) to the
            // cost.
            double beta = this.penalty(alpha, Math.cos(alpha));
            cost += beta * beta * 2025.0;
        }

        // With <=, a later line wins a tie with the best so far.
        if (cost <= this.bestCost) {
            this.bestCost = cost;
            this.snapResult[0] = previousSnap[0];
            this.snapResult[1] = previousSnap[1];
            this.bestMatchingMap = lineItem;
        }
    }

    private double angle() {
        // The angle between the travel heading and the segment direction, taken from
        // MathUtils.atan2 of the east and north parts of the stored segment vector.
        return Float.isNaN(heading) ? Double.NaN : heading - MathUtils.atan2(segmentVector[0], segmentVector[1]);
    }

    protected double penalty(double alpha, double cosAlpha) {
        // Up to 90° off, the penalty is sin α (1 at 90°, squared to 2025). Beyond that it is (3 −
        // cos 2α)/4, so driving exactly against a segment gives 0.5, adding only 506.25.
        return cosAlpha < 0.0 ? (3.0 - Math.cos(2.0 * alpha)) / 4.0 : Math.sin(alpha);
    }

    @Override
    public final void onAreaItem(AreaItem item) {}

    @Override
    public final void onPosition(FeatureSource feature) {}

}
