package com.welrira.opengl.haze;

import android.graphics.Point;
import android.graphics.Rect;

import com.welrira.opengl.EHazeVariant;

import java.util.Map;

/**
 * The screen area a call-out may take: a circle around its projected anchor that holds all its
 * variant boxes, and the boxes themselves.
 */
public final class HazeFootprint {
    private final float radius;
    private final Point center;
    private final Map<EHazeVariant, Rect> variantRects;
    private final PinpointItem item;

    public HazeFootprint(float radius, Point center, Map<EHazeVariant, Rect> variantRects, PinpointItem item) {
        this.radius = radius;
        this.center = center;
        this.variantRects = variantRects;
        this.item = item;
    }

    public final float getRadius() {
        return this.radius;
    }

    public final Point getCenter() {
        return this.center;
    }

    public final Map<EHazeVariant, Rect> getVariantRects() {
        return this.variantRects;
    }

    public final PinpointItem getItem() {
        return this.item;
    }
}
