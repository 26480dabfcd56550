package com.welrira.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A quad from -0.5 to 0.5 with the whole texture on it, drawn as a triangle strip through the
 * aPosition and aTextureCoord attributes of a program.
 */
final class UnitQuad extends DrawableBuffer {

	private static final VertexAttribute[] FORMAT = {
			new VertexAttribute("aPosition", 2, ComponentType.FLOAT),
			new VertexAttribute("aTextureCoord", 2, ComponentType.FLOAT)
	};

	private static final float[] QUAD = {
			-0.5f, -0.5f, 0.0f, 1.0f,
			0.5f, -0.5f, 1.0f, 1.0f,
			-0.5f, 0.5f, 0.0f, 0.0f,
			0.5f, 0.5f, 1.0f, 0.0f
	};

	private final VertexAttributes attributes;
	private final int[] buffer = new int[1];

	/**
	 * Needs a current GL context.
	 */
	UnitQuad(Program program) {
		this.attributes = new VertexAttributes(FORMAT, 16, program);
		ByteBuffer data = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder());
		data.asFloatBuffer().put(QUAD);
		GLES20.glGenBuffers(1, buffer, 0);
		GlErrors.check("glGenBuffers");
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD.length * 4, data, GLES20.GL_STATIC_DRAW);
		GlErrors.check("glBufferData");
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public void bind() {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer[0]);
		GlErrors.check("glBindBuffer");
		attributes.enable();
	}

	@Override
	public void draw(int mode) {
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GlErrors.check("glDrawArrays");
	}

	@Override
	public void unbind() {
		attributes.disable();
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GlErrors.check("glBindBuffer");
	}

	@Override
	public void delete() {
		GLES20.glDeleteBuffers(1, buffer, 0);
		GlErrors.check("glDeleteBuffers");
	}
}
