package com.welrira.opengl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * One mesh kept in memory until the GL thread uploads it into a vertex and an index buffer; then
 * drawn with the attributes of the program in use.
 */
public final class GlVertexBuffer {
	private ByteBuffer vertices;
	private ShortBuffer indices;
	private final int indexCount;
	private DrawableBuffer buffer;

	GlVertexBuffer(ByteBuffer vertices, ShortBuffer indices) {
		this.vertices = vertices;
		this.indices = indices;
		this.indexCount = indices.limit();
	}

	final boolean isEmpty() {
		return indexCount == 0;
	}

	final void upload() {
		if (buffer != null || isEmpty()) {
			return;
		}
		int[] names = new int[2];
		GLES20.glGenBuffers(2, names, 0);
		GlErrors.check("glGenBuffers");
		store(GLES20.GL_ARRAY_BUFFER, names[0], vertices, vertices.limit());
		store(GLES20.GL_ELEMENT_ARRAY_BUFFER, names[1], indices, indexCount * 2);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		buffer = ElementBuffer.createIndexed(new int[]{indexCount}, 1, names[0], names[1], false);
		vertices = null;
		indices = null;
	}

	private static void store(int target, int name, Buffer data, int bytes) {
		GLES20.glBindBuffer(target, name);
		GlErrors.check("glBindBuffer");
		data.position(0);
		GLES20.glBufferData(target, bytes, data, GLES20.GL_STATIC_DRAW);
		GlErrors.check("glBufferData");
	}

	final void draw(VertexAttributes attributes, int mode) {
		if (buffer == null) {
			return;
		}
		buffer.bind();
		attributes.enable();
		buffer.draw(mode);
		attributes.disable();
		buffer.unbind();
	}

	final void release() {
		if (buffer != null) {
			buffer.delete();
			buffer = null;
		}
	}
}
