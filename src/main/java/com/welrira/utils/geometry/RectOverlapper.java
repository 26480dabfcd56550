package com.welrira.utils.geometry;

import android.graphics.Rect;

/**
 * Tests between screen rectangles, used to lay out map labels without collisions.
 */
public interface RectOverlapper {

    boolean intersects(Rect a, Rect b);

    float diagonal(Rect a);

    /**
     * Whether covering lies wholly inside area.
     */
    boolean isFullyCovered(Rect area, Rect covering);
}
