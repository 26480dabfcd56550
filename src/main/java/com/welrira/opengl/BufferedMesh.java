/*
 * Holds a mesh's vertex data until upload, then owns the GL buffers built from it and draws them.
 * The constructors and create wrap their input in a BatchGroup kept as source. upload, or reload,
 * creates the attribute bindings for a shader program, turns the data into DrawableBuffers and
 * drops source. render then draws every buffer with those bindings, and release deletes them, so
 * upload must run before render.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.graphics.mesh.IndexedMesh;
import com.welrira.opengl.geometry.Shape;
import com.welrira.opengl.geometry.VertexDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for GL objects (buffers and attributes).
 */
public class BufferedMesh {

    /**
     * Holds the GL primitive mode chosen by the constructors (GL_TRIANGLES, or GL_LINES for line
     * shapes), which render passes to each buffer's draw call.
     */
    private final int elementCount;
    private BatchGroup<?> source;

    private List<DrawableBuffer> buffers;
    private VertexAttributes bindings;

    private List<IndexedMesh> segments;

    /**
     * Constructor.
     *
     * @param builder builder to be used to create vertex buffer.
     * @param shapeSource shape shapeSource providing attribute values.
     */
    <T extends Shape> BufferedMesh(VertexBuilder<T> builder, VertexDataSource<T> shapeSource) {
        this(shapeSource.isTriangles() ? GLES20.GL_TRIANGLES : GLES20.GL_LINES,
                new BatchGroup<T>(builder, shapeSource));
    }

    private <T extends Shape> BufferedMesh(int vertexCount, BatchGroup<T> source) {
        this.elementCount = vertexCount;
        this.source = source;
        this.buffers = new ArrayList<DrawableBuffer>();
    }

    private <T extends Shape> BufferedMesh(HazeMesh<T> mesh) {
        this(GLES20.GL_TRIANGLES, new BatchGroup<T>(mesh));
    }

    static <T extends Shape> BufferedMesh create(HazeMesh<T> mesh) {
        return new BufferedMesh(mesh);
    }

    /**
     * Uploads mesh items to GPU.
     */
    final void upload(Program program) {
        // upload runs once per mesh: its last step clears source, which this line reads.
        this.bindings = this.source.vertexFormat.createBuffer(program);

        BatchGroup<?> source = this.source;
        List<DrawableBuffer> buffers;
        if (source.batches.isEmpty()) {
            buffers = new ArrayList<DrawableBuffer>();
        } else {
            int count = source.batches.size();
            // two buffer handles per part
            int[] handles = new int[count * 2];
            int next = 0;
            // One glGenBuffers call fills every handle. Batch k takes handles[2k] as its vertex
            // buffer and handles[2k+1] as its index buffer, so 3 batches use 6 handles and batch 1
            // gets handles 2 and 3.
            GLES20.glGenBuffers(handles.length, handles, 0);
            GlErrors.check("glGenBuffers");
            buffers = new ArrayList<DrawableBuffer>(count);
            for (int k = 0; k < count; k++) {
                int vertexBuffer = handles[next++];
                int indexBuffer = handles[next++];
                buffers.add(build(source, k, vertexBuffer, indexBuffer));
            }
        }
        this.buffers = buffers;
        this.source = null;
    }


    /**
     * Draws the mesh.
     */
    final void render() {
        for (DrawableBuffer mesh : this.buffers) {
            // Bindings are enabled after each bind and disabled after each draw, so attribute
            // state is set per buffer rather than once for all.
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
        for (DrawableBuffer mesh : buffers) {
            mesh.delete();
        }
    }

    /**
     * Creates one ElementBuffer per stored segment instead of generating new handles, after
     * building bindings from source's vertex format; like upload, it clears source.
     */
    public final void reload(Program program) {
        this.bindings = this.source.vertexFormat.createBuffer(program);

        this.buffers = new ArrayList<DrawableBuffer>(this.segments.size());
        for (IndexedMesh segment : this.segments) {
            ElementBuffer buffer = ElementBuffer.create(segment);
            this.buffers.add(buffer);
        }

        this.source = null;
    }

    /**
     * Captures the wildcard type of BatchGroup<?>, so the batch, the vertex format and the
     * attribute map are all typed with the same T.
     */
    private static <T extends Shape> DrawableBuffer build(BatchGroup<T> group, int part, int vertexBuffer, int indexBuffer) {
        return group.batches.get(part).build(group.vertexFormat, group.attributeMap, vertexBuffer, indexBuffer);
    }
}
