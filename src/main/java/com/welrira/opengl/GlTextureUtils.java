/*
 * Static GL texture helpers: they read the device's maximum texture size, round sizes up to a
 * power of two, make a vertically mirrored canvas over a bitmap, and generate a texture with
 * linear filtering and edge clamping. Each GL call is followed by a GlErrors check named after it.
 * createTexture leaves the new texture bound, so a later upload to GL_TEXTURE_2D goes into it.
 */
package com.welrira.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;

class GlTextureUtils {

    protected static int getMaxTextureSize() {
        int[] textureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, textureSize, 0);
        GlErrors.check("glGetIntegerv");
        return textureSize[0];
    }

    /**
     * Rounds factor up to an integer, then up to a power of two. For 5.3, ceil gives 6 and the
     * highest bit is 4; they differ, so the result shifts to 8. For 4.0 the result stays 4, and 0
     * gives 0.
     */
    protected static int nextPowerOfTwo(double factor) {
        int factorInt = (int) Math.ceil(factor);
        int highestOneBit = Integer.highestOneBit(factorInt);
        highestOneBit <<= (highestOneBit != factorInt) ? 1 : 0;
        return highestOneBit;
    }

    protected static Canvas createCanvas(Bitmap b) {
        Canvas canvas = new Canvas(b);
        // Mirrors the canvas vertically about the bitmap's centre, so content drawn near y=0 lands
        // on the bitmap's last rows.
        canvas.scale(1.0f, -1.0f, b.getWidth() / 2.0f, b.getHeight() / 2.0f);
        return canvas;
    }

    protected static int[] createTexture() {
        int[] textureId = new int[1];
        GLES20.glGenTextures(1, textureId, 0);
        GlErrors.check("glGenTextures");
        // The loop body runs exactly once, for the single generated id.
        for (int i = 0; i <= 0; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
            GlErrors.check("glBindTexture");
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GlErrors.check("glTexParameterf");
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GlErrors.check("glTexParameterf");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GlErrors.check("glTexParameteri");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GlErrors.check("glTexParameteri");
        }
        return textureId;
    }
}
