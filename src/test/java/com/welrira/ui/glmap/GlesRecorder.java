package com.welrira.ui.glmap;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * GLES20 for the tests: answers the limits a device reports and records the draw calls, on top of
 * Robolectric's names for textures, shaders and programs.
 */
@Implements(GLES20.class)
public class GlesRecorder extends ShadowGLES20 {

    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        params[offset] = pname == GLES20.GL_MAX_TEXTURE_SIZE ? 2048 : 0;
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        calls.add("glDrawElements " + count);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        calls.add("glDrawArrays " + count);
    }

    /** Only the route line program takes a colour this way. */
    @Implementation
    protected static void glUniform3fv(int location, int count, float[] v, int offset) {
        calls.add("route line " + v[offset] + " " + v[offset + 1] + " " + v[offset + 2]);
    }

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        calls.add("glClearColor " + red + " " + green + " " + blue);
    }
}
