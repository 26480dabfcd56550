package com.welrira.opengl;

import android.opengl.GLES20;

/**
 * Component type of a vertex attribute: the GL type constant and its size in bytes.
 */
public enum ComponentType {
    FLOAT(GLES20.GL_FLOAT, 4),
    USHORT(GLES20.GL_UNSIGNED_SHORT, 2),
    UBYTE(GLES20.GL_UNSIGNED_BYTE, 1);

    public final int glType;
    public final int byteSize;

    ComponentType(int glType, int byteSize) {
        this.glType = glType;
        this.byteSize = byteSize;
    }
}
