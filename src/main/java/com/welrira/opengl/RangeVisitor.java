/*
 * Finds the route points lying on segments within a distance of an anchor, limited to an index
 * window, by walking a route tree whose nodes carry bounds and point index ranges. Matches go into
 * the sorted indices set. toRanges turns a sorted index list into inclusive runs of consecutive
 * indices.
 */
package com.welrira.opengl;

import android.util.Pair;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.opengl.haze.GeometryMatcher;
import com.welrira.opengl.haze.RouteTreeNode;
import com.welrira.opengl.haze.RouteTreeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class RangeVisitor implements RouteTreeVisitor {
    /**
     * Sorted point indices without duplicates; walk only adds to it, so it accumulates across
     * visits unless it is cleared.
     */
    public final Set<Integer> indices = new TreeSet<>();
    private final GeometryMatcher matcher;
    /**
     * The anchor, distance and index window are read by walk and isInRange, so they must be set
     * before the tree is visited.
     */
    public GeoPoint anchor;
    public double anchorDistance;
    public int fromIndex;
    public int toIndex;

    public RangeVisitor(GeometryMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public void visit(RouteTreeNode tree) {
        walk(tree);
    }

    /**
     * Groups sorted indices into runs; 3,4,5,9,10 gives (3,5) and (9,10).
     */
    public List<Pair<Integer, Integer>> toRanges(List<Integer> indices) {
        List<Pair<Integer, Integer>> ranges = new ArrayList<>();
        // first stays -1 until the first index is read; an empty input returns an empty list.
        int first = -1, last = -1;
        for (int i = 0; i < indices.size(); i++) {
            int idx = indices.get(i);

            // A gap larger than one closes the current run at the previous index; otherwise the
            // run extends and is emitted only when the list ends, so 3,4,5 at its end gives (3,5).
            if (first != -1) {
                last = indices.get(i-1);
                if(idx - last > 1) {
                    ranges.add(new Pair<>(first, last));
                } else {
                    if (i == indices.size() - 1) {
                        ranges.add(new Pair<>(first, idx));
                    }
                    continue;
                }
            }

            // A new run starts here, and a last index that starts a run, such as 9 in 3,4,5,9, is
            // emitted as (9,9).
            first = idx;
            if (i == indices.size() - 1) {
                ranges.add(new Pair<>(idx, idx));
            }
        }
        return ranges;
    }

    private void walk(RouteTreeNode node) {
        RouteTreeNode left, right;

        // Loops on the right child and recurses only into the left, so only left branches use
        // stack depth.
        while (true) {
            boolean leaf = node.getLeft() == null && node.getRight() == null;

            if (!leaf) {
                left = node.getLeft();
                right = node.getRight();

                // A child is entered only when its index range meets fromIndex..toIndex and its
                // bounds lie within anchorDistance of anchor.
                if (isInRange(left) && matcher.isWithinDistance(left.getBounds(), this.anchor, this.anchorDistance)) {
                    walk(left);
                }

                if (!isInRange(right) || !matcher.isWithinDistance(right.getBounds(), this.anchor, this.anchorDistance)) {
                    return;
                }

                node = right;
            } else {
                List<GridPoint> points = node.getPoints();
                int startIndex = node.getStartIndex();
                int endIndex = node.getEndIndex();
                // Widens the leaf by one point on each side, except at the ends of the list, so
                // segments crossing into neighbouring leaves are tested too; the range is then
                // clamped to fromIndex..toIndex.
                if (startIndex != 0) {
                    --startIndex;
                }
                if (endIndex != points.size() - 1) {
                    ++endIndex;
                }
                startIndex = startIndex < this.fromIndex ? this.fromIndex : startIndex;
                endIndex = endIndex > this.toIndex ? this.toIndex : endIndex;
                ServicePackage pair = new ServicePackage<>();

                // Both ends of each close segment are added; with i = 4 the set gains 4 and 5.
                for (int i = startIndex; i < endIndex; ++i) {
                    pair.first = points.get(i);
                    pair.second = points.get(i + 1);
                    if (matcher.isWithinDistance(pair, this.anchor, this.anchorDistance)) {
                        this.indices.add(i);
                        this.indices.add(i + 1);
                    }
                }

                return;
            }
        }
    }

    /**
     * A node overlaps the window when it starts before toIndex and ends at or after fromIndex.
     * With fromIndex 10 and toIndex 20, a node spanning 20..30 is skipped and one spanning 5..10
     * is kept.
     */
    private boolean isInRange(RouteTreeNode leaf) {
        int startIndex = leaf.getStartIndex();
        int endIndex = leaf.getEndIndex();

        return this.toIndex > startIndex && endIndex >= this.fromIndex;
    }
}
