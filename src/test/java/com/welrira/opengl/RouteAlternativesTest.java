package com.welrira.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.opengl.haze.RenderSettings;
import com.welrira.opengl.haze.RouteSnapshot;
import com.welrira.opengl.haze.RouteTreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteAlternativesTest {

    private final GeometricalCalculationsUtils geometry =
            new GeometricalCalculationsUtils(new DistanceMath(), new AngleMath(), new ProjectionMath());

    /** Job (selection): where a route leaves the visible area, for the route call-outs. */
    @Test
    public void findsWhereTheRouteCrossesTheViewEdges() {
        RouteAlternatives alternatives = new RouteAlternatives(geometry, new ChainBoundsVisitor(geometry), new ProjectionMath());
        alternatives.setListener(new Square(52.0, 21.0, 52.1, 21.1));
        List<GridPoint> route = Arrays.asList(new GridPoint(52.05, 20.9), new GridPoint(52.05, 21.05), new GridPoint(52.05, 21.2));
        List<GeoPoint> points = new ArrayList<GeoPoint>(route);
        RouteSnapshot snapshot = new RouteSnapshot(new Leaf(route));

        List<RouteSearchResult> all = alternatives.selectAll(points, snapshot);
        assertEquals(2, all.size());
        assertEquals(0, all.get(0).index);
        assertEquals(21.0, all.get(0).points.get(0).getLongitude(), 1e-6);
        assertFalse(all.get(0).ambiguous);          // segment starts outside, one crossing
        assertEquals(1, all.get(1).index);
        assertEquals(21.1, all.get(1).points.get(0).getLongitude(), 1e-6);
        assertTrue(all.get(1).ambiguous);           // segment starts inside the view

        assertEquals(0, alternatives.selectBest(0, points, snapshot).index);
        // A start index past the crossings finds none.
        assertNull(alternatives.selectBest(2, points, snapshot));
    }

    /** A segment crossing two edges lists the crossing nearer its start first. */
    @Test
    public void nearerCrossingComesFirst() {
        RouteAlternatives alternatives = new RouteAlternatives(geometry, new ChainBoundsVisitor(geometry), new ProjectionMath());
        alternatives.setListener(new Square(52.0, 21.0, 52.1, 21.1));
        List<GridPoint> route = Arrays.asList(new GridPoint(52.05, 20.9), new GridPoint(52.05, 21.2));
        RouteSearchResult best = alternatives.selectBest(0, new ArrayList<GeoPoint>(route), new RouteSnapshot(new Leaf(route)));
        assertEquals(2, best.points.size());
        // The east edge is visited before the west one, so the order comes from the distance sort.
        assertEquals(21.0, best.points.get(0).getLongitude(), 1e-6);
        assertTrue(best.ambiguous);
    }

    @Test
    public void geometryRules() {
        GeoPoint anchor = new GridPoint(52.0, 21.0);
        ServicePackage<GeoPoint> segment = new ServicePackage<GeoPoint>(new GridPoint(52.002, 20.99), new GridPoint(52.002, 21.01));
        // About 222 m north of the anchor.
        assertTrue(geometry.isWithinDistance(segment, anchor, 300));
        assertFalse(geometry.isWithinDistance(segment, anchor, 200));
        // Touching ends count as a crossing; parallel segments do not cross.
        ServicePackage<GeoPoint> other = new ServicePackage<GeoPoint>(new GridPoint(52.002, 21.01), new GridPoint(52.1, 21.01));
        assertEquals(21.01, geometry.intersection(segment, other).getLongitude(), 1e-6);
        assertNull(geometry.intersection(segment, new ServicePackage<GeoPoint>(new GridPoint(52.003, 20.99), new GridPoint(52.003, 21.01))));
        // Circle of radius 5 around (0,0) against the segment (-10,3)-(10,3): x = -4 then 4.
        List<PointF> hits = geometry.intersect(new PointF(0, 0), 5f, new PointF(-10, 3), new PointF(10, 3));
        assertEquals(2, hits.size());
        assertEquals(-4f, hits.get(0).x, 1e-4f);
        assertEquals(4f, hits.get(1).x, 1e-4f);
    }

    /** One leaf over all points. */
    static final class Leaf implements RouteTreeNode {
        private final List<GridPoint> points;

        Leaf(List<GridPoint> points) {
            this.points = points;
        }

        @Override
        public BoundingBox getBounds() {
            double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
            for (GridPoint p : points) {
                minLat = Math.min(minLat, p.getLatitude());
                maxLat = Math.max(maxLat, p.getLatitude());
                minLon = Math.min(minLon, p.getLongitude());
                maxLon = Math.max(maxLon, p.getLongitude());
            }
            return new Box(minLat, minLon, maxLat, maxLon);
        }

        @Override public RouteTreeNode getLeft() { return null; }
        @Override public RouteTreeNode getRight() { return null; }
        @Override public List<GridPoint> getPoints() { return points; }
        @Override public int getStartIndex() { return 0; }
        @Override public int getEndIndex() { return points.size() - 1; }
    }

    private static final class Box implements BoundingBox {
        final double minLat, minLon, maxLat, maxLon;

        Box(double minLat, double minLon, double maxLat, double maxLon) {
            this.minLat = minLat;
            this.minLon = minLon;
            this.maxLat = maxLat;
            this.maxLon = maxLon;
        }

        @Override public double getMinLat() { return minLat; }
        @Override public double getMaxLat() { return maxLat; }
        @Override public double getMinLon() { return minLon; }
        @Override public double getMaxLon() { return maxLon; }
        @Override public BoundingBox copy() { return this; }
    }

    /** North-up view area: A top-left, B top-right, C bottom-right, D bottom-left. */
    static final class Square implements RenderSettings {
        final GeoPoint a, b, c, d;

        Square(double south, double west, double north, double east) {
            a = new GridPoint(north, west);
            b = new GridPoint(north, east);
            c = new GridPoint(south, east);
            d = new GridPoint(south, west);
        }

        @Override
        public boolean contains(GeoPoint p) {
            return p.getLatitude() > d.getLatitude() && p.getLatitude() < a.getLatitude()
                    && p.getLongitude() > a.getLongitude() && p.getLongitude() < b.getLongitude();
        }

        @Override public boolean update(Camera camera) { return false; }
        @Override public RenderSettings copy() { return this; }
        @Override public ServicePackage<GeoPoint> getEdgeAB() { return new ServicePackage<GeoPoint>(a, b); }
        @Override public ServicePackage<GeoPoint> getEdgeBC() { return new ServicePackage<GeoPoint>(b, c); }
        @Override public ServicePackage<GeoPoint> getEdgeCD() { return new ServicePackage<GeoPoint>(c, d); }
        @Override public ServicePackage<GeoPoint> getEdgeDA() { return new ServicePackage<GeoPoint>(d, a); }
        @Override public GeoPoint getCornerA() { return a; }
        @Override public GeoPoint getCornerB() { return b; }
        @Override public GeoPoint getCornerC() { return c; }
        @Override public GeoPoint getCornerD() { return d; }
    }
}
