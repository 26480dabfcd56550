package com.welrira.ui.glmap;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GLES20 for the tests: answers the limits a device reports and records the draw calls, on top of
 * Robolectric's names for textures, shaders and programs.
 */
@Implements(GLES20.class)
public class GlesRecorder extends ShadowGLES20 {

    public static final List<String> calls = new ArrayList<>();

    /** The vertex shader source of the program each draw call ran with. */
    public static final List<String> drawnWith = new ArrayList<>();

    /**
     * The top left texture coordinate (u, v) of each textured quad drawn with glDrawArrays, as the
     * quad's buffer holds it: where in its texture the quad's icon lies.
     */
    public static final List<float[]> quadCorners = new ArrayList<>();

    private static final Map<Integer, float[]> corners = new HashMap<>();
    private static int buffers;
    private static int arrayBuffer;

    private static final Map<Integer, String> sources = new HashMap<>();
    private static final Map<Integer, String> programs = new HashMap<>();
    private static String program = "";

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.put(shader, source);
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        if (sources.get(shader).contains("gl_Position")) {
            programs.put(program, sources.get(shader));
        }
    }

    @Implementation
    protected static void glUseProgram(int id) {
        program = programs.get(id);
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        params[offset] = pname == GLES20.GL_MAX_TEXTURE_SIZE ? 2048 : 0;
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        calls.add("glDrawElements " + count);
        drawnWith.add(program);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        calls.add("glDrawArrays " + count);
        drawnWith.add(program);
        quadCorners.add(corners.getOrDefault(arrayBuffer, new float[2]));
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = ++buffers;
        }
    }

    @Implementation
    protected static void glBindBuffer(int target, int buffer) {
        if (target == GLES20.GL_ARRAY_BUFFER) {
            arrayBuffer = buffer;
        }
    }

    /** A quad of four vertices (x, y, u, v): the third one is its top left corner. */
    @Implementation
    protected static void glBufferData(int target, int size, java.nio.Buffer data, int usage) {
        if (target == GLES20.GL_ARRAY_BUFFER && size == 64 && data instanceof java.nio.ByteBuffer) {
            java.nio.FloatBuffer vertices = ((java.nio.ByteBuffer) data).duplicate().order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer();
            corners.put(arrayBuffer, new float[] {vertices.get(10), vertices.get(11)});
        }
    }

    /** Only the route line program takes a colour this way. */
    @Implementation
    protected static void glUniform3fv(int location, int count, float[] v, int offset) {
        calls.add("route line " + v[offset] + " " + v[offset + 1] + " " + v[offset + 2]);
    }

    /** A texture allocated without pixels, as the glyph atlases are before their rows come. */
    @Implementation
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, java.nio.Buffer pixels) {
        if (pixels == null) {
            calls.add("glTexImage2D atlas");
        }
    }

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        calls.add("glClearColor " + red + " " + green + " " + blue);
    }
}
