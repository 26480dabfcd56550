package com.welrira.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.opengl.api.SegmentMetric;
import com.welrira.opengl.haze.RouteTreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearestSegmentFinderTest {

    /** Job (selection): a tap is measured against each route; the nearest route in pixels wins. */
    @Test
    public void tapPicksTheNearerRoute() {
        Camera camera = new Camera(1f, new GridPoint(52.2, 21.0), 1000);
        camera.setViewport(1080, 1920);
        camera.update(0.01);
        NearestSegmentFinder finder = new NearestSegmentFinder(new ProjectionMath(), new SegmentMetric(new ProjectionMath(), new DistanceMath()));

        // About 111 m north and 333 m south of the centre, each in two leaves.
        double north = distanceTo(finder, camera, route(52.201), new Point(540, 900));
        double south = distanceTo(finder, camera, route(52.197), new Point(540, 900));
        // The screen shows about 1.04 m per pixel: 107 px up minus the tap's 60 px.
        assertEquals(47, north, 3);
        assertEquals(380, south, 6);
        assertTrue(north < south);
        // The nearest point found last is the foot on the south line, straight below the tap.
        assertEquals(21.0, finder.nearest.getLongitude(), 1e-5);
        assertEquals(52.197, finder.nearest.getLatitude(), 1e-5);
    }

    /**
     * Job (selection): near the right edge, a part of the route just off screen is nearer than
     * its visible part 60 px below the tap; the visible part is still found.
     */
    @Test
    public void partJustOffScreenDoesNotHideTheVisiblePart() {
        Camera camera = new Camera(1f, new GridPoint(52.2, 21.0), 1000);
        camera.setViewport(1080, 1920);
        camera.update(0.01);
        NearestSegmentFinder finder = new NearestSegmentFinder(new ProjectionMath(), new SegmentMetric(new ProjectionMath(), new DistanceMath()));
        List<GridPoint> points = Arrays.asList(new GridPoint(camera.screenToGeo(1100, 880)), new GridPoint(camera.screenToGeo(1100, 920)),
                new GridPoint(camera.screenToGeo(1070, 960)), new GridPoint(camera.screenToGeo(1000, 960)));
        RouteTreeNode root = new Node(points, 0, 3, new Node(points, 0, 1, null, null), new Node(points, 2, 3, null, null));

        assertEquals(60, distanceTo(finder, camera, root, new Point(1070, 900)), 2);
    }

    /** Fields are reset before each route, as RouteTapSwitcher does with its shared finder. */
    private static double distanceTo(NearestSegmentFinder finder, Camera camera, RouteTreeNode root, Point tap) {
        finder.camera = camera;
        finder.screenPoint = tap;
        finder.minDistance = Double.MAX_VALUE;
        finder.nearest = null;
        finder.distance = Double.NaN;
        finder.visit(root);
        return finder.distance;
    }

    private static RouteTreeNode route(double latitude) {
        List<GridPoint> points = Arrays.asList(new GridPoint(latitude, 20.997), new GridPoint(latitude, 21.0005), new GridPoint(latitude, 21.003));
        return new Node(points, 0, 2, new Node(points, 0, 1, null, null), new Node(points, 1, 2, null, null));
    }

    private static final class Node implements RouteTreeNode {
        final List<GridPoint> points;
        final int start, end;
        final Node left, right;

        Node(List<GridPoint> points, int start, int end, Node left, Node right) {
            this.points = points;
            this.start = start;
            this.end = end;
            this.left = left;
            this.right = right;
        }

        @Override
        public BoundingBox getBounds() {
            double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
            for (int i = start; i <= end; i++) {
                GridPoint p = points.get(i);
                minLat = Math.min(minLat, p.getLatitude());
                maxLat = Math.max(maxLat, p.getLatitude());
                minLon = Math.min(minLon, p.getLongitude());
                maxLon = Math.max(maxLon, p.getLongitude());
            }
            final double s = minLat, n = maxLat, w = minLon, e = maxLon;
            return new BoundingBox() {
                @Override public double getMinLat() { return s; }
                @Override public double getMaxLat() { return n; }
                @Override public double getMinLon() { return w; }
                @Override public double getMaxLon() { return e; }
                @Override public BoundingBox copy() { return this; }
            };
        }

        @Override public RouteTreeNode getLeft() { return left; }
        @Override public RouteTreeNode getRight() { return right; }
        @Override public List<GridPoint> getPoints() { return points; }
        @Override public int getStartIndex() { return start; }
        @Override public int getEndIndex() { return end; }
    }
}
