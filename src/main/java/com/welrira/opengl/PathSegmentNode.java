/*
 * Builds a binary tree over a list of route points in which each node holds the bounding box of an
 * inclusive index range. Ranges of length 50 or more are split into two children that overlap by
 * three points around the midpoint. Nodes at depth 2 hand their two children to the Executor, each
 * with a new CoordinateBuilder, and everything below them is built on those tasks. At other
 * depths, children are built in the calling thread and share the caller's builder. The child
 * fields are volatile, and the getters report children only once both exist.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.opengl.haze.RouteTreeNode;
import java.util.List;
import java.util.concurrent.Executor;

public final class PathSegmentNode implements RouteTreeNode {
    final BoundingBox bounds;
    private int startIndex;
    private int endIndex;
    private List<GridPoint> points;
    volatile PathSegmentNode leftChild;
    volatile PathSegmentNode rightChild;

    public PathSegmentNode(final Executor source, final int depth, final List<GridPoint> points,
                           final int start, final int end,
                           final GridBounds.CoordinateBuilder regionBuilder) {
        // Bounds are computed before any child is created, because children built in this thread
        // reset and reuse the same regionBuilder.
        this.bounds = buildBounds(points, start, end, regionBuilder);
        this.startIndex = start;
        this.endIndex = end;
        this.points = points;
        final int length = end - start;
        if (length >= 50) {
            final int childDepth = depth + 1;
            // Example: start 0 and end 100 give length 100 and mid 50, so the left child covers
            // 0..51 and the right 49..100.
            final int mid = start + length / 2;
            if (depth == 2) {
                // Subtrees at this depth are built asynchronously, each with its own builder
                source.execute(new Runnable() {
                    @Override
                    public final void run() {
                        PathSegmentNode.this.leftChild = new PathSegmentNode(source, childDepth, points, start, mid + 1, new GridBounds.CoordinateBuilder());
                    }
                });
                source.execute(new Runnable() {
                    @Override
                    public final void run() {
                        PathSegmentNode.this.rightChild = new PathSegmentNode(source, childDepth, points, mid - 1, end, new GridBounds.CoordinateBuilder());
                    }
                });
            } else {
                this.leftChild = new PathSegmentNode(source, childDepth, points, start, mid + 1, regionBuilder);
                this.rightChild = new PathSegmentNode(source, childDepth, points, mid - 1, end, regionBuilder);
            }
        } else {
            this.points = points;
            this.startIndex = start;
            this.endIndex = end;
        }
    }

    @Override
    public final BoundingBox getBounds() {
        return this.bounds;
    }

    @Override
    public final PathSegmentNode getLeft() {
        // Children are reported only once both are set.
        return this.rightChild != null ? this.leftChild : null;
    }

    @Override
    public final PathSegmentNode getRight() {
        return this.leftChild != null ? this.rightChild : null;
    }

    @Override
    public final List<GridPoint> getPoints() {
        return this.points;
    }

    @Override
    public final int getStartIndex() {
        return this.startIndex;
    }

    @Override
    public final int getEndIndex() {
        return this.endIndex;
    }

    /**
     * Reads points from start through end inclusive, so end must be a valid index into points.
     */
    private static BoundingBox buildBounds(List<GridPoint> points, int start, int end,
                                             GridBounds.CoordinateBuilder regionBuilder) {
        regionBuilder.reset();

        for (int i = start; i <= end; i++) {
            GridPoint point = points.get(i);
            regionBuilder.add(point.getLatitude(), point.getLongitude());
        }

        return regionBuilder.build();
    }
}
