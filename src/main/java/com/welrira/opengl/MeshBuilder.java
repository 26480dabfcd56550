/*
 * Collects vertices and 16-bit indices for one batch, split into groups, and uploads them to an
 * array buffer and an element buffer. Callers bracket each group with begin and end. Vertices and
 * indices can be added only between those calls, and build may run only after the last end. The
 * flag open is true outside a group. Uploads pass through one static 64 KiB direct buffer, so
 * uploadBatch is synchronized on the class and flushes that buffer into the bound GL buffer with
 * glBufferSubData whenever the next item would not fit.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.datamodel.routing.aggregate.RouteSegment;
import com.welrira.opengl.geometry.AttributeMap;
import com.welrira.opengl.geometry.Shape;
import com.welrira.opengl.geometry.VertexSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

final class MeshBuilder<T extends Shape> {

    /**
     * Native byte order lets the bytes go to GL as written; this buffer is shared by all builders
     * and is used only inside the synchronized uploadBatch.
     */
    private static final ByteBuffer scratchBuffer = ByteBuffer.allocateDirect(64 * 1024).order(ByteOrder.nativeOrder());

    private final List<T> vertices;
    private final short[] indices;
    private final int[] groupSizes;
    private int indexPos;
    private int groupCount;
    private int groupStart;
    private boolean open;

    /**
     * Capacities are fixed here: the index and group arrays cannot grow, so writing past them
     * throws ArrayIndexOutOfBoundsException.
     */
    public MeshBuilder(BatchLimits indexMapper) {
        this.vertices = new ArrayList<T>(indexMapper.vertexCapacity());
        this.indices = new short[indexMapper.indexCapacity()];
        this.groupSizes = new int[indexMapper.groupCapacity()];
        this.open = true;
    }

    final void begin() {
        if (!this.open) {
            throw new IllegalStateException();
        } else {
            this.open = false;
        }
    }

    final void end() {
        if (this.open) {
            throw new IllegalStateException();
        } else {
            int groupLength = this.indexPos - this.groupStart;
            if (groupLength > 0) {
                // Groups that gained no indices are not recorded, so groupCount can be lower than
                // the number of end calls.
                this.groupSizes[this.groupCount++] = groupLength;
            }

            this.groupStart = this.indexPos;
            this.open = true;
        }
    }

    private int getVertexCount() {
        return this.vertices.size();
    }

    final short addVertex(T vertex) {
        if (this.open) {
            throw new IllegalStateException();
        } else {
            // The cast keeps the low 16 bits, so indices above 32767 are stored as negative shorts
            // with the same bit pattern.
            short index = (short) this.vertices.size();
            this.vertices.add(vertex);
            return index;
        }
    }

    final void addTriangle(short first, short second, short third) {
        if (this.open) {
            throw new IllegalStateException();
        } else {
            this.indices[this.indexPos++] = first;
            this.indices[this.indexPos++] = second;
            this.indices[this.indexPos++] = third;
        }
    }

    public final boolean isEmpty() {
        return this.getVertexCount() == 0 || this.indexPos == 0;
    }

    final void addQuad(short first, short second, short third, short fourth) {
        addTriangle(first, second, third);
        // The quad is split into triangles (first, second, third) and (third, fourth, first),
        // which share the diagonal from first to third.
        addTriangle(third, fourth, first);
    }

    /**
     * Copies whole primitives starting at offset, giving each copied vertex an index equal to its
     * position, and returns the offset reached. It stops at the source's end or once vertexCount
     * passes remainingIndexSpace(batchSize): for triangles a triangle starting at 65532 is still
     * added, bringing the count to 65535. Each step reads a full primitive, so source sizes are
     * taken to be multiples of batchSize.
     */
    final int addPrimitives(VertexSource<T> source, int offset, int batchSize) {
        if (this.open) {
            throw new IllegalStateException();
        } else {
            int vertexCount = this.vertices.size();
            int sourceLen = source.size();
            int limit = remainingIndexSpace(batchSize);

            while (offset < sourceLen && vertexCount <= limit) {
                switch (batchSize) {
                    case 2:
                        this.vertices.add(source.get(offset++));
                        this.vertices.add(source.get(offset++));
                        this.indices[this.indexPos++] = (short) (vertexCount++);
                        this.indices[this.indexPos++] = (short) (vertexCount++);
                        break;
                    case 3:
                        // The interleaved order still gives each vertex the index of its own
                        // position.
                        this.vertices.add(source.get(offset++));
                        this.indices[this.indexPos++] = (short) (vertexCount++);
                        this.vertices.add(source.get(offset++));
                        this.vertices.add(source.get(offset++));
                        this.indices[this.indexPos++] = (short) (vertexCount++);
                        this.indices[this.indexPos++] = (short) (vertexCount++);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }

            return offset;
        }
    }

    final DrawableBuffer build(VertexBuilder<T> builder, AttributeMap attributes, int vbo,
                             int indexVbo) {
        return uploadBatch(this, builder, attributes, vbo, indexVbo);
    }

    // Uploads vertices and indices through the shared scratch buffer, flushing it whenever it fills up
    private static synchronized <T extends Shape> DrawableBuffer uploadBatch(MeshBuilder<T> meshBuilder,
                                                        VertexBuilder<T> vertexBuilder,
                                                        AttributeMap attributes, int vbo,
                                                        int indexVbo) {
        if (!meshBuilder.open) {
            throw new IllegalStateException();
        } else if (meshBuilder.isEmpty()) {
            // An empty builder touches no GL state and yields an indexed buffer with no groups.
            return ElementBuffer.createIndexed(new int[0], 0, vbo, indexVbo, true);
        } else {
            int stride = vertexBuilder.getStride();
            int vertexCount = meshBuilder.getVertexCount();
            int totalBytes = stride * vertexCount;
            bindAndAllocate(GLES20.GL_ARRAY_BUFFER, vbo, totalBytes);
            int currentOffset = 0;
            int scratchFree = scratchBuffer.capacity() - scratchBuffer.position();
            // If all vertex bytes fit in the free staging space they are written in one pass and
            // sent by the flush below; otherwise flushIfFull runs before each vertex to make room
            // for one more stride.
            if (totalBytes <= scratchFree) {
                for (T vertex : meshBuilder.vertices) {
                    RouteSegment attrs = attributes.get(vertex.kind);
                    vertexBuilder.writeVertex(scratchBuffer, vertex, attrs);
                }
            } else {
                for (T vertex : meshBuilder.vertices) {
                    currentOffset = flushIfFull(GLES20.GL_ARRAY_BUFFER, currentOffset,
                            scratchBuffer, stride);
                    RouteSegment attrs = attributes.get(vertex.kind);
                    vertexBuilder.writeVertex(scratchBuffer, vertex, attrs);
                }
            }

            flush(GLES20.GL_ARRAY_BUFFER, currentOffset, scratchBuffer);
            // Below 256 vertices every index fits in one byte, halving the index upload; the
            // (byte) cast keeps the low 8 bits.
            boolean byteIndices = vertexCount < 256;
            int bytesPerIndex = byteIndices ? 1 : 2;
            // The whole indices array is uploaded, with its length set by the constructor rather
            // than by indexPos.
            int indexTotalBytes = meshBuilder.indices.length * bytesPerIndex;
            bindAndAllocate(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo, indexTotalBytes);
            currentOffset = 0;
            scratchFree = scratchBuffer.capacity() - scratchBuffer.position();
            if (indexTotalBytes <= scratchFree) {
                if (byteIndices) {
                    for (short index : meshBuilder.indices) {
                        scratchBuffer.put((byte) index);
                    }
                } else {
                    for (short index : meshBuilder.indices) {
                        scratchBuffer.putShort(index);
                    }
                }
            } else if (byteIndices) {
                for (short index : meshBuilder.indices) {
                    currentOffset = flushIfFull(GLES20.GL_ELEMENT_ARRAY_BUFFER, currentOffset,
                            scratchBuffer, bytesPerIndex);
                    scratchBuffer.put((byte) index);
                }
            } else {
                for (short index : meshBuilder.indices) {
                    currentOffset = flushIfFull(GLES20.GL_ELEMENT_ARRAY_BUFFER, currentOffset,
                            scratchBuffer, bytesPerIndex);
                    scratchBuffer.putShort(index);
                }
            }

            flush(GLES20.GL_ELEMENT_ARRAY_BUFFER, currentOffset, scratchBuffer);
            return ElementBuffer.createIndexed(meshBuilder.groupSizes, meshBuilder.groupCount, vbo,
                    indexVbo, byteIndices);
        }
    }

    private static void bindAndAllocate(int target, int vbo, int totalBytes) {
        GLES20.glBindBuffer(target, vbo);
        GlErrors.check("glBindBuffer");
        GLES20.glBufferData(target, totalBytes, null, GLES20.GL_STATIC_DRAW);
        GlErrors.check("glBufferData");
    }

    /**
     * When fewer than requiredBytes are free, uploads the used part of the staging buffer at
     * currentOffset, empties it and returns the advanced offset. Example: with capacity 65536 and
     * stride 20, 3276 vertices use 65520 bytes and leave 16 free, so those bytes go out at offset
     * 0 and the next chunk starts at 65520.
     */
    private static int flushIfFull(int target, int currentOffset, ByteBuffer scratchBuffer,
                                   int requiredBytes) {
        int scratchUsed = scratchBuffer.position();
        int scratchFree = scratchBuffer.capacity() - scratchUsed;
        if (scratchFree < requiredBytes) {
            ((Buffer) scratchBuffer).position(0);
            GLES20.glBufferSubData(target, currentOffset, scratchUsed, scratchBuffer);
            GlErrors.check("glBufferSubData");
            currentOffset += scratchUsed;
            ((Buffer) scratchBuffer).clear();
        }

        return currentOffset;
    }

    private static void flush(int target, int currentOffset, ByteBuffer scratchBuffer) {
        // Requiring the full capacity forces an upload whenever anything is staged; an empty
        // staging buffer has free space equal to its capacity and uploads nothing.
        flushIfFull(target, currentOffset, scratchBuffer, scratchBuffer.capacity());
    }

    /**
     * Highest vertex count at which one more primitive of this size still gets all its indices
     * within 0 to 65535.
     */
    static int remainingIndexSpace(int primitiveVertexCount) {
        return 65536 - primitiveVertexCount;
    }

}
