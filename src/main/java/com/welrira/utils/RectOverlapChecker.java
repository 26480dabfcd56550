/*
 * Rectangle tests on Rect values: strict overlap, diagonal length, and whether one rectangle lies
 * wholly inside another.
 */
package com.welrira.utils;

import android.graphics.Rect;

import com.welrira.utils.geometry.RectOverlapper;

public final class RectOverlapChecker implements RectOverlapper {

    @Override
    public final boolean intersects(Rect a, Rect b) {

        // The comparisons are strict, so rectangles that only share an edge do not intersect.
        return a.left < b.right && a.right > b.left && a.top < b.bottom && a.bottom > b.top;
    }

    @Override
    public final float diagonal(Rect a) {

        return (float)Math.sqrt(a.width() * a.width() + a.height() * a.height());
    }

    @Override
    public final boolean isFullyCovered(Rect area, Rect covering) {
        final double left = Math.max(covering.left, area.left);
        final double right = Math.min(covering.left + covering.width(), area.left + area.width());
        final double top = Math.max(covering.top, area.top);
        final double bottom = Math.min(covering.top + covering.height(), area.top + area.height());

        final double widthOfIntersectedRegion = right - left;
        final double heightOfIntersectedRegion = bottom - top;

        // With area (0,0,100,100) and covering (10,10,20,20), the overlap is 10 by 10, which is
        // 100 percent, so the result is true. Covering (90,90,110,110) gives 25 percent, so false.
        // A covering with zero width or height never counts.
        if (widthOfIntersectedRegion > 0 && heightOfIntersectedRegion > 0) {
            // share of the second rectangle's area that lies inside the first one
            final double percent = widthOfIntersectedRegion * heightOfIntersectedRegion / (covering.width() * covering.height()) * 100.0;
            return (int)Math.floor(percent) == 100;
        }
        return false;
    }
}
