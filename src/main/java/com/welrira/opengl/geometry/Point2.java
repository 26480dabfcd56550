/*
 * An immutable float point with a kind. Its hash is computed once in the constructor, and equality
 * compares the kind and the raw bit patterns of the coordinates.
 */
package com.welrira.opengl.geometry;

/**
 * A 2-dimensional immutable point with float precision.
 */
public class Point2 extends Shape {

    public final float positionX;
    public final float positionY;

    public Point2(int kind, float positionX, float positionY) {
        super(kind);
        this.positionX = positionX;
        this.positionY = positionY;
        int hash = this.hash;
        // The hash chains on from Shape's 31 + kind, folding in each coordinate's raw bits with
        // factor 31.
        hash = hash * 31 + Float.floatToIntBits(positionX);
        hash = hash * 31 + Float.floatToIntBits(positionY);
        this.hash = hash;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (other instanceof Point2) {
            Point2 p = (Point2)other;
            // Comparing bits makes NaN equal to NaN and 0.0f unequal to -0.0f, which keeps equals
            // consistent with the bit-based hash.
            return kind == p.kind
                && Float.floatToIntBits(positionX) == Float.floatToIntBits(p.positionX)
                && Float.floatToIntBits(positionY) == Float.floatToIntBits(p.positionY);
        }

        return false;
    }
}
