package com.welrira.opengl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Reads back the GL error flags after a call and logs each one with the call's name.
 */
public final class GlErrors {
    private static final String TAG = "GlErrors";

    private GlErrors() {
    }

    /**
     * Drains every pending error; returns the last one, or GL_NO_ERROR.
     */
    public static int check(String operation) {
        int last = GLES20.GL_NO_ERROR;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, operation + ": glError 0x" + Integer.toHexString(error));
            last = error;
        }
        return last;
    }
}
