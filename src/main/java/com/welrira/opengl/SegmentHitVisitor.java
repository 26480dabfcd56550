/*
 * Tests whether a route tree has any segment that the matcher finds intersecting a pending set of
 * points. The points' bounding box first prunes tree nodes, and then each leaf's consecutive point
 * pairs are tested exactly. The outcome is left in visible for the caller to read after accept.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.opengl.haze.GeometryMatcher;
import com.welrira.opengl.haze.RouteTreeNode;
import com.welrira.opengl.haze.RouteTreeVisitor;

public final class SegmentHitVisitor implements RouteTreeVisitor {
    boolean visible;
    /**
     * Builder for the bounding box of the pending points; visit adds to it without clearing, so it
     * is reset before each visit.
     */
    final GridBounds.CoordinateBuilder segments;
    private final GeometryMatcher matcher;
    PointSet<GeoPoint> pending;

    public SegmentHitVisitor(GeometryMatcher matcher, GridBounds.CoordinateBuilder segments) {
        this.matcher = matcher;
        this.segments = segments;
    }

    @Override
    public void visit(RouteTreeNode tree) {
        for (GeoPoint p : this.pending.points) {
            segments.add(p.getLatitude(), p.getLongitude());
        }

        // Builds the box once and uses it to prune whole subtrees before the exact segment test.
        visible = matchSegment(tree, segments.build(), this.pending);
    }

    private boolean matchSegment(RouteTreeNode node, BoundingBox box, PointSet<GeoPoint> pending) {
        if (!matcher.intersects(node.getBounds(), box)) return false;
        boolean leaf = node.getLeft() == null && node.getRight() == null;

        if (!leaf) {
            // Short-circuits: the right subtree is searched only when the left one has no hit.
            return matchSegment(node.getLeft(), box, pending) || matchSegment(node.getRight(), box, pending);
        }

        ServicePackage segment = new ServicePackage<>();
        int startIndex = node.getStartIndex();
        int endIndex = node.getEndIndex();
        // Tests consecutive point pairs i and i+1, so the last point read is the one at endIndex.
        for (int i = startIndex; i < endIndex; i++) {
            segment.first = node.getPoints().get(i);
            segment.second = node.getPoints().get(i+1);

            if (matcher.intersects(segment, pending)) {
                return true;
            }
        }

        return false;
    }
}
