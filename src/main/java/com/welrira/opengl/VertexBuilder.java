/*
 * Base for writers of interleaved vertex data: it holds the attribute list, derives the stride
 * from it and binds the attributes to a program through VertexAttributes. Subclasses write each
 * vertex.
 */
package com.welrira.opengl;

import com.welrira.datamodel.routing.aggregate.RouteSegment;
import com.welrira.opengl.geometry.Shape;

import java.nio.ByteBuffer;

public abstract class VertexBuilder<T extends Shape> {
    private final VertexAttribute[] attributes;

    public VertexBuilder(VertexAttribute... attributes) {
        this.attributes = attributes;
    }

    public final VertexAttributes createBuffer(Program program) {
        return new VertexAttributes(attributes, getStride(), program);
    }

    /**
     * Sums component count times byte size over all attributes; a 2-component and a 4-component
     * attribute of a 4-byte type give 24.
     */
    public final int getStride() {
        int result = 0;
        for (VertexAttribute attribute : attributes) {
            result += attribute.componentCount * attribute.type.byteSize;
        }
        return result;
    }

    public abstract void writeVertex(ByteBuffer buffer, T shape, RouteSegment segment);
}
