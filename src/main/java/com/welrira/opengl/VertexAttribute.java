package com.welrira.opengl;

/**
 * One attribute of an interleaved vertex: the shader attribute name, its component count and
 * type. Values are passed as they are (not normalized).
 */
public final class VertexAttribute {
    public final String name;
    public final int componentCount;
    public final ComponentType type;
    public final boolean normalized;

    public VertexAttribute(String name, int componentCount, ComponentType type) {
        this.name = name;
        this.componentCount = componentCount;
        this.type = type;
        this.normalized = false;
    }
}
