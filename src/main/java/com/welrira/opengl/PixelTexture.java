/*
 * Creates a 2×2 single-channel texture with no initial pixel data and returns one region for every
 * index.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

class PixelTexture extends Texture {
    private final TileRegion region;

    static PixelTexture create() {
        final int[] handle = generateTexture();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, 2, 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, null);
        GlErrors.check("glTexImage2D");
        return new PixelTexture(handle, 2, 2);
    }

    PixelTexture(int[] handle, int width, int height) {
        super(handle, width, height);
        // The third and fourth arguments are 1/width and 1/height, 0.5 each for the 2×2 texture
        // made by create.
        this.region = new TileRegion(0.0F, 0.0F, 1.0F / width, 1.0F / height, 0.0F, 0.0F, 1, 1);
    }

    TileRegion getRegion(int index) {
        return this.region;
    }

    int getBaseIndex() {
        return 0;
    }
}
