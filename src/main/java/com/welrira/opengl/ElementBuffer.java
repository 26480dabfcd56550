/*
 * Wraps a vertex buffer and an index buffer that are bound together and drawn as consecutive index
 * ranges, with one glDrawElements call per range. Factories either upload an IndexedMesh's vertex
 * and index data into new buffers or wrap buffer ids passed in. The byte or short subclass is
 * chosen by index width, and that width sets how far each draw moves the byte offset. Callers bind
 * before draw and unbind after, and delete frees both ids.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.graphics.mesh.IndexedMesh;
import com.welrira.opengl.geometry.AttributeMap;
import com.welrira.opengl.geometry.Shape;

import java.nio.Buffer;

abstract class ElementBuffer extends DrawableBuffer {
  private final int vbo;
  private final int ibo;
  private final int[] indexTypes;
  /**
   * Number of entries of indexTypes that draw uses, one draw call per entry.
   */
  private final int drawCount;

  // one element buffer - multiple draw calls on disjoint ranges
  ElementBuffer(int[] indexTypes, int drawCount, int vbo, int ibo) {
    this.indexTypes = indexTypes;
    this.drawCount = drawCount;
    this.vbo = vbo;
    this.ibo = ibo;
  }

  @Override
  public final void bind() {
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
    GlErrors.check("glBindBuffer");
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo);
    GlErrors.check("glBindBuffer");
  }

  @Override
  public final void draw(int mode) {
    // Each draw returns the byte offset where the next range starts, so the ranges must lie back
    // to back in the index buffer in array order.
    int eoff = 0;
    for (int i = 0; i < drawCount; ++i) {
      // For a short buffer with counts {6, 3}, the first draw reads 6 indices from offset 0 and
      // the second reads 3 from offset 12.
      eoff = drawElements(mode, eoff, indexTypes[i]);
    }
  }

  @Override
  public final void unbind() {
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    GlErrors.check("glBindBuffer");
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    GlErrors.check("glBindBuffer");
  }

  @Override
  public final void delete() {
    // Both ids are deleted in one call, so the buffer must not be drawn afterwards.
    GLES20.glDeleteBuffers(2, new int[]{vbo, ibo}, 0);
    GlErrors.check("glDeleteBuffers");
  }

  static ElementBuffer create(IndexedMesh fixture) {
    int vbo = generateBuffer();
    int ibo = generateBuffer();

    uploadData(GLES20.GL_ARRAY_BUFFER, vbo, fixture.getVertexBuffer());
    uploadData(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo, fixture.getIndexBuffer());

    // The mesh's per-range index counts become indexTypes, and its range count becomes drawCount.
    int[] points = fixture.getIndexCounts();
    int segments = fixture.getRangeCount();

    if (fixture.isByteIndexed()) {
      return new ByteElementBuffer(points, segments, vbo, ibo);
    } else {
      return new ShortElementBuffer(points, segments, vbo, ibo);
    }
  }

  private static void uploadData(int target, int id, Buffer buffer) {
    GLES20.glBindBuffer(target, id);
    GlErrors.check("glBindBuffer");
    final int size = buffer.capacity();
    // Rewinding makes glBufferData read from the start of the buffer whatever its position was.
    buffer.position(0);
    GLES20.glBufferData(target, size, buffer, GLES20.GL_STATIC_DRAW);
    GlErrors.check("glBufferData");
  }

  private static int generateBuffer() {
    int[] scratch = new int[1];
    {
      GLES20.glGenBuffers(1, scratch, 0);
      GlErrors.check("glGenBuffers");
    }
    return scratch[0];
  }

  /**
   * Wraps ids that already exist without uploading anything; trueDrawCount limits how many entries
   * of indexTypes are drawn.
   */
  static ElementBuffer createIndexed(int[] indexTypes, int trueDrawCount, int vbo, int ibo, boolean isByteIndexed) {
    if (isByteIndexed)
      return new ByteElementBuffer(indexTypes, trueDrawCount, vbo, ibo);
    else
      return new ShortElementBuffer(indexTypes, trueDrawCount, vbo, ibo);
  }

  /**
   * Draws count indices starting at byte offset offset and returns the byte offset just past them.
   */
  protected abstract int drawElements(int mode, int offset, int count);

  private static final class ShortElementBuffer extends ElementBuffer {
    ShortElementBuffer(int[] indexTypes, int drawCount, int vbo, int ibo) {
      super(indexTypes, drawCount, vbo, ibo);
    }

    @Override
    protected final int drawElements(int mode, int offset, int count) {
      GLES20.glDrawElements(mode, count, GLES20.GL_UNSIGNED_SHORT, offset);
      GlErrors.check("glDrawElements");
      // Each unsigned short index takes two bytes.
      return offset + count * 2;
    }
  }

  private static final class ByteElementBuffer extends ElementBuffer {
    ByteElementBuffer(int[] indexTypes, int drawCount, int vbo, int ibo) {
      super(indexTypes, drawCount, vbo, ibo);
    }

    @Override
    protected final int drawElements(int mode, int offset, int count) {
      GLES20.glDrawElements(mode, count, GLES20.GL_UNSIGNED_BYTE, offset);
      GlErrors.check("glDrawElements");
      // Each unsigned byte index takes one byte, so the offset grows by count.
      return offset + count;
    }
  }

  static <T extends Shape> DrawableBuffer createPair(AttributeMap shapes, VertexBuilder<T> lookup,
                                                                 MeshBuilder<T> batch) {
    // Generates a vertex and index id pair in one call and passes them, in that order, to
    // batch.build with the lookup and the attribute map.
    int[] scratch = new int[2];
    {
      GLES20.glGenBuffers(2, scratch, 0);
      GlErrors.check("glGenBuffers");
    }
    return batch.build(lookup, shapes, scratch[0], scratch[1]);
  }
}
