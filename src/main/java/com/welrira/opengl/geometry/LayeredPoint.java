/*
 * Extends the kind-tagged float point with an integer layer that takes part in both hashing and
 * equality, so points that differ only in layer are distinct keys.
 */
package com.welrira.opengl.geometry;

/**
 * A Point2 with an integer layer.
 */
public final class LayeredPoint extends Point2 {

    public final int layer;

    public LayeredPoint(int kind, float positionX, float positionY, int layer) {
        super(kind, positionX, positionY);
        this.layer = layer;
        // Folds the layer into the hash that Point2 already built from kind and coordinates, using
        // the same multiply-by-31 step.
        this.hash = this.hash * 31 + layer;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;

        if (other instanceof LayeredPoint) {
            LayeredPoint p = (LayeredPoint)other;
            return layer == p.layer && super.equals(other);
        }

        return false;
    }
}
