package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.map.control.IndexedItem;
import com.welrira.opengl.geometry.Shape;
import com.welrira.opengl.shapes.ShapeSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for GL objects (buffers and attributes).
 */
public class BufferedMesh {

    private final int elementCount;
    private DeclarationItem<?> source;

    private List<MeshBuffer> buffers;
    private VertexAttributes bindings;

    private List<IndexedItem> segments;

    /**
     * Constructor.
     *
     * @param builder builder to be used to create vertex buffer.
     * @param shapeSource shape shapeSource providing attribute values.
     */
    <T extends Shape> BufferedMesh(VertexBuilder<T> builder, ShapeSource<T> shapeSource) {
        // Indexed sources are drawn as triangles and all others as lines. The chosen GL constant
        // is stored as elementCount and later passed to every draw call.
        this(shapeSource.isIndexed() ? GLES20.GL_TRIANGLES : GLES20.GL_LINES,
                new DeclarationItem<T>(builder, shapeSource));
    }

    /**
     * Every constructor path starts with an empty buffer list, so render and release do nothing
     * until upload runs.
     */
    private <T extends Shape> BufferedMesh(int vertexCount, DeclarationItem<T> source) {
        this.elementCount = vertexCount;
        this.source = source;
        this.buffers = new ArrayList<MeshBuffer>();
    }

    private <T extends Shape> BufferedMesh(HazeMesh<T> mesh) {
        this(GLES20.GL_TRIANGLES, new DeclarationItem<T>(mesh));
    }

    static <T extends Shape> BufferedMesh create(HazeMesh<T> mesh) {
        return new BufferedMesh(mesh);
    }

    /**
     * Uploads mesh items to GPU.
     */
    final void upload(Program program) {
        // Bindings are taken from the builder before source is cleared below. After that, only the
        // uploaded buffers are kept.
        this.bindings = this.source.builder.createBuffer(program);

        DeclarationItem<?> source = this.source;
        List<MeshBuffer> buffers;
        if (source.parts.isEmpty()) {
            buffers = new ArrayList<MeshBuffer>();
        } else {
            int count = source.parts.size();
            // two buffer handles per part
            int[] handles = new int[count * 2];
            int next = 0;
            GLES20.glGenBuffers(handles.length, handles, 0);
            GlErrors.check("glGenBuffers");
            buffers = new ArrayList<MeshBuffer>(count);
            // Handles are taken in pairs in part order: part k gets handles[2k] as its vertex
            // buffer and handles[2k+1] as its index buffer. For example, three parts use six
            // handles.
            for (MeshBuilder<?> part : source.parts) {
                int vertexBuffer = handles[next++];
                int indexBuffer = handles[next++];
                buffers.add(part.createBuffer(source.builder, source.shapeSource, vertexBuffer, indexBuffer));
            }
        }
        this.buffers = buffers;
        // The declaration is dropped once the GPU copies exist. A second upload or reload call
        // dereferences a null source and throws.
        this.source = null;
    }


    /**
     * Draws the mesh.
     */
    final void render() {
        // Each buffer is bound, drawn and disabled in turn, so attribute bindings are never left
        // enabled from one buffer to the next.
        for (MeshBuffer mesh : this.buffers) {
            mesh.bind();
            this.bindings.enable();
            mesh.draw(this.elementCount);
            this.bindings.disable();
        }
    }

    /**
     * Cleans up resources used to store GL objects.
     */
    final void release() {
        for (MeshBuffer mesh : buffers) {
            mesh.delete();
        }
    }

    /**
     * Rebuilds the bindings and buffers from segments instead of parts. The source must still be
     * set and segments non-null.
     */
    public final void reload(Program program) {
        this.bindings = this.source.builder.createBuffer(program);

        this.buffers = new ArrayList<MeshBuffer>(this.segments.size());
        for (IndexedItem segment : this.segments) {
            ElementBuffer buffer = ElementBuffer.create(segment);
            this.buffers.add(buffer);
        }

        this.source = null;
    }
}
