/*
 * Walks a route tree and records, for each segment between consecutive route points, the point
 * where the matcher finds it meets the previous package, keyed by the segment's index. Subtrees
 * are entered only while the matcher reports that the previous package intersects their bounds.
 * Leaf segments with no intersection leave no entry, and results accumulate in pointsByIndex
 * across visits.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.opengl.haze.GeometryMatcher;
import com.welrira.opengl.haze.RouteTreeNode;
import com.welrira.opengl.haze.RouteTreeVisitor;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChainBoundsVisitor implements RouteTreeVisitor {
    /**
     * Keyed by the index of a segment's first point; the TreeMap keeps entries in ascending index
     * order, and a repeated index overwrites the earlier bound.
     */
    final Map<Integer, GeoPoint> pointsByIndex = new TreeMap<>();
    int startIndex;
    GeometryMatcher matcher;
    ServicePackage<GeoPoint> previous;

    public ChainBoundsVisitor(GeometryMatcher matcher) {
        this.matcher = matcher;
        previous = null;
        startIndex = 0;
    }

    @Override
    public void visit(RouteTreeNode tree) {
        visitSegment(tree);
    }

    private void visitSegment(RouteTreeNode node) {
        // Loops instead of recursing on the right child: a branch recurses into its left child and
        // then continues with its right one, while a leaf is handled once and ends the loop
        // through break.
        while (matcher.intersects(this.previous, node.getBounds())) {
            boolean leaf = node.getLeft() == null && node.getRight() == null;

            if (!leaf) {
                visitSegment(node.getLeft());
                node = node.getRight();
            } else {
                int end = node.getEndIndex();
                List<GridPoint> points = node.getPoints();
                ServicePackage pair = new ServicePackage<>();

                // Each index pairs points index and index+1, so the last point read is the one at
                // end.
                for (int index = startIndex; index < end; index++) {
                    pair.first = points.get(index);
                    pair.second = points.get(index+1);
                    GeoPoint bound = matcher.intersection(pair, previous);
                    if (bound != null) {
                        pointsByIndex.put(index, bound);
                    }
                }

                break;
            }
        }
    }
}
