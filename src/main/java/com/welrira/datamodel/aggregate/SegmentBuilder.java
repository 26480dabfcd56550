/*
 * Turns a polyline of shape points into road segments carrying width, direction and turn data, and
 * adjusts where segment sides meet. addSegments walks the points in order, feeds each location to
 * the optional collectors, and hands a Segment for each consecutive pair to emit, which subclasses
 * implement. smoothJoins trims or extends the sides meeting at one point using segmentsIntersect,
 * or gives them a shared rounded joint.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.RoadCategory;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.ZoomLevel;
import com.welrira.geometry.EarthDegrees;

import java.util.Collections;
import java.util.List;

abstract class SegmentBuilder {
    final void addSegments(TileIdentifier tile, Iterable<ShapePoint> points,
                           RoadCategory category, ZoomLevel minZoom, ZoomLevel maxZoom,
                           int primarySegmentIndex, int secondarySegmentIndex,
                           double width, PointCollector asInput, PointCollector fsInput, byte subtile, int key) {
        // The tile origin comes from the upper 16 bits of the code for latitude and the lower 16
        // bits, shifted up, for longitude. Points are stored relative to it as floats.
        double lat0 = GridPoint.gridToLatitude(tile.code & 0xFFFF0000);
        double lon0 = GridPoint.gridToLongitude(tile.code << 16);

        double latD = 1000 * EarthDegrees.latitudeDegreeLength();

        IndexedPoint previousPoint = null;
        double prevLat = 0;
        double prevLonDr = 0;
        double segmentWidth = 0;
        int prevSegmentId = 0;
        double prevLon = 0;

        for (ShapePoint point : points) {
            final int segmentId = point.getSegmentId();

            GeoPoint location = point.getLocation();
            final double lat = location.getLatitude();
            final double lon = location.getLongitude();

            if (fsInput != null) {
                fsInput.add(location);
            }

            if (asInput != null) {
                asInput.add(location);
            }

            // x holds the latitude offset and y the longitude offset. Only the first point gets
            // primarySegmentIndex; every later point gets secondarySegmentIndex after the
            // reassignment below.
            IndexedPoint currentPoint =
                new IndexedPoint((float) (lat - lat0), (float) (lon - lon0),
                primarySegmentIndex);
            final double currentLonDr = 1000 * EarthDegrees
                .longitudeDegreeLength(lat);

            // A sequence of n points yields n - 1 segments, and zero or one point yields none.
            if (previousPoint != null) {
                final double dLon = lon - prevLon;
                final double dLat = lat - prevLat;
                final double dy = dLat * latD;
                final double dy_inv = -dy;
                final double dx = dLon * prevLonDr;
                final double dx_inv = -dLon * currentLonDr;
                final double l1 = Math.hypot(dx, dy);
                final double l2 = Math.hypot(dx_inv, dy_inv);

                // segmentWidth is 0 only before the first point and becomes width before any
                // segment is built. For example, lengths 20 and 18 with width 5 give a radius of
                // 20 / 10 = 2.
                final double radius = Math.max(l1, l2)
                    / (2 * segmentWidth);

                // Each offset is the width times one component of the forward or backward unit
                // direction. East-west distance is divided by latD and north-south distance by the
                // longitude degree length. The angles follow each vector, so a segment due north
                // gets pi/2 and -pi/2.
                final Segment segment = new Segment(previousPoint,
                    currentPoint, (float) (segmentWidth * dx / (l1 * latD)),
                    (float) (segmentWidth * dy / (prevLonDr * l1)),
                    (float) (segmentWidth * dx_inv / (l2 * latD)),
                    (float) (segmentWidth * dy_inv / (currentLonDr * l2)),
                    (float) Math.atan2(dy, dx),
                    (float) Math.atan2(dy_inv, dx_inv), (float) radius,
                    category, minZoom, maxZoom, subtile, prevSegmentId, segmentId);

                this.emit(segment, key);
            }

            previousPoint = currentPoint;
            primarySegmentIndex = secondarySegmentIndex;
            prevSegmentId = segmentId;

            prevLat = lat;
            prevLon = lon;

            prevLonDr = currentLonDr;
            segmentWidth = width;
        }
    }

    protected abstract void emit(Segment segment, int key);

    /**
     * Adjusts the ends of the sides meeting at a point so that neighbouring
     * sides join without gaps or overlaps.
     */
    protected static void smoothJoins(IndexedPoint centralPoint,
                                      List<Segment.Side> lines) {
        float[] intersection = new float[2];
        float[] intersection1 = new float[2];
        float[] intersection2 = new float[2];

        // Fewer than two sides are left unchanged. Otherwise the caller's list is sorted in place.
        if (lines.size() > 1) {
            Collections.sort(lines);

            Segment.Side lastLine = null;

            for (Segment.Side currentLine : lines) {
                double d = 0;

                // The first side is paired with the last one, with 2 pi added, so the gap across
                // the wrap-around is measured too.
                if (lastLine == null) {
                    lastLine = lines.get(lines.size() - 1);
                    d = 2 * Math.PI;
                }

                double angle = d + currentLine.angle - lastLine.angle;

                // A gap wider than pi gets a joint midway between the two facing ends, and only
                // the earlier side is marked rounded.
                if (angle > Math.PI) {
                    lastLine.joint = currentLine.joint =
                        new PlanePoint((lastLine.end.x + currentLine.start.x) / 2,
                            (lastLine.end.y + currentLine.start.y) / 2);
                    lastLine.rounded = true;
                    currentLine.rounded = false;
                } else if (angle > 0) {
                    Segment.Side lastLine2 = lastLine.opposite();
                    Segment.Side currentLine2 = currentLine.opposite();

                    Boolean wedge =
                        segmentsIntersect(lastLine.end, lastLine2.start, currentLine.start,
                            currentLine2.end, intersection);

                    if ((wedge != null) && wedge.booleanValue()) {
                        lastLine.end =
                            currentLine.start = new PlanePoint(intersection[1], intersection[0]);
                    } else {
                        Boolean intersectHead =
                            segmentsIntersect(centralPoint, currentLine2.vertex,
                                lastLine.end, lastLine2.start, intersection1);
                        Boolean intersectTail =
                            segmentsIntersect(centralPoint, lastLine2.vertex,
                                currentLine.start, currentLine2.end, intersection2);

                        if ((intersectHead != null) && intersectHead.booleanValue()) {
                            lastLine.end =
                                new PlanePoint(intersection1[1], intersection1[0]);
                        }

                        if ((intersectTail != null) && intersectTail.booleanValue()) {
                            currentLine.start =
                                new PlanePoint(intersection2[1], intersection2[0]);
                        }
                    }
                }

                lastLine = currentLine;
            }
        }
    }

    /**
     * Returns null for parallel or degenerate lines. Otherwise it writes the crossing to out, even
     * when returning false, and returns whether the crossing lies within both bounding boxes,
     * edges included. out[0] is checked against the y ranges, hence PlanePoint(out[1], out[0]) in
     * callers.
     */
    private static Boolean segmentsIntersect(PlanePoint u1, PlanePoint u2,
                                                    PlanePoint v1, PlanePoint v2, float[] out) {
        float uy1 = u1.y;
        float ux1 = u1.x;
        float uy2 = u2.y;
        float ux2 = u2.x;
        float vy1 = v1.y;
        float vx1 = v1.x;
        float vy2 = v2.y;
        float vx2 = v2.x;

        final double dUX = (ux2 - ux1);
        final double dUY = (uy1 - uy2);
        final double ux12 = ux1 * dUY + uy1 * dUX;

        final double dVX = (vx2 - vx1);
        final double dVY = (vy1 - vy2);
        final double vx12 = vy1 * dVX + vx1 * dVY;

        final double det = dUX * dVY - dVX * dUY;

        if (det != 0) {
            final double av = 1 / det;
            float x = (float) (av * (dVY * ux12 - dUY * vx12));
            float y = (float) (av * (dUX * vx12 - dVX * ux12));

            out[0] = x;
            out[1] = y;

            return ((Math.min(uy1, uy2) <= x) && (x <= Math.max(uy1, uy2))
                && (Math.min(vy1, vy2) <= x) && (x <= Math
                .max(vy1, vy2))
                && (Math.min(ux1, ux2) <= y) && (y <= Math.max(ux1, ux2))
                && (Math.min(vx1, vx2) <= y) && (y <= Math.max(vx1, vx2)));
        }

        return null;
    }
}
