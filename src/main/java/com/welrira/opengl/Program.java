package com.welrira.opengl;

import android.opengl.GLES20;

/**
 * A linked GLSL program built from a vertex and a fragment shader source.
 */
public class Program {
    public final int programId;

    public Program(String vertexSource, String fragmentSource) {
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        this.programId = GLES20.glCreateProgram();
        GlErrors.check("glCreateProgram");
        GLES20.glAttachShader(this.programId, vertexShader);
        GLES20.glAttachShader(this.programId, fragmentShader);
        GLES20.glLinkProgram(this.programId);
        GlErrors.check("glLinkProgram");
        int[] status = new int[1];
        GLES20.glGetProgramiv(this.programId, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(this.programId);
            GLES20.glDeleteProgram(this.programId);
            throw new IllegalStateException("Program link failed: " + log);
        }
        // The shaders stay attached to the program, which keeps them alive.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GlErrors.check("glCreateShader");
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("Shader compile failed: " + log);
        }
        return shader;
    }

    public final void use() {
        GLES20.glUseProgram(this.programId);
        GlErrors.check("glUseProgram");
    }

    /**
     * -1 when the program has no such active uniform.
     */
    protected final int uniform(String name) {
        int location = GLES20.glGetUniformLocation(this.programId, name);
        GlErrors.check("glGetUniformLocation " + name);
        return location;
    }

    public final void release() {
        GLES20.glDeleteProgram(this.programId);
    }
}
