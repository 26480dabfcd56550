/*
 * Holds a viewport's pixel size along with matrix storage, and converts between pixel coordinates
 * (y down from the top) and clip coordinates in -1..1 (y up).
 */
package com.welrira.opengl;

import java.util.Arrays;

public final class Viewport {

    public final int width;
    public final int height;
    boolean dirty;
    final float[] matrix;
    final float[] transform;

    public Viewport(int width, int height) {
        this.width = width;
        this.height = height;
        this.matrix = new float[32];
        this.transform = new float[16];
    }

    /**
     * The arrays are copied, so the copy's matrices can change independently; dirty starts as
     * false.
     */
    public Viewport(Viewport copy) {
        this.width = copy.width;
        this.height = copy.height;
        this.matrix = copy.matrix == null ? null : Arrays.copyOf(copy.matrix, copy.matrix.length);
        this.transform = copy.transform != null ? Arrays.copyOf(copy.transform, copy.transform.length) : null;
    }

    public final float getAspectRatio() {
        return (float) width / (float) height;
    }

    public final float toClipX(float x) {
        return 2f * x / width - 1f;
    }

    /**
     * Flips y: pixel 0 maps to 1 and pixel height maps to -1. With height 200, y 50 gives 0.5.
     */
    public final float toClipY(float y) {
        return 2f * (height - y) / height - 1f;
    }

    public final float toPixelX(float x) {
        return (x + 1f) * width / 2f;
    }

    /**
     * Inverse of toClipY: with height 200, 0.5 gives back 50.
     */
    public final float toPixelY(float y) {
        return height - (y + 1f) * height / 2f;
    }
}
