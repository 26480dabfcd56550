package com.welrira.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One icon of a texture drawn as a unit quad: a buffer of four vertices (corner -0.5..0.5 and the
 * texture coordinates of the icon's region) drawn through the aPosition and aTextureCoord
 * attributes of the program in use, which draw leaves disabled again. size is the icon's side in
 * pixels.
 */
final class MarkerSet {
	final Texture texture;
	final int size;
	private final TextureRegion region;
	private final int[] buffer = new int[1];
	/**
	 * The ARGB colour a program with a per-vertex aColor multiplies the texture with.
	 */
	private int tint = 0xFFFFFFFF;

	MarkerSet(Texture texture, TextureRegion region, int size) {
		this.texture = texture;
		this.region = region;
		this.size = size;
	}

	MarkerSet(IconAtlas atlas, TextureRegion region) {
		this(atlas, region, atlas.size);
	}

	MarkerSet(Texture texture) {
		this(texture, new TextureRegion(0.0f, 0.0f, 1.0f, 1.0f), Math.max(texture.width, texture.height));
	}

	/**
	 * Needs a current GL context; leaves no texture bound.
	 */
	static MarkerSet fromBitmap(Bitmap bitmap) {
		int[] handle = GlTexture.generateTexture();
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GlErrors.check("texImage2D");
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		MarkerSet marker = new MarkerSet(new Texture(handle, bitmap.getWidth(), bitmap.getHeight())).build();
		bitmap.recycle();
		return marker;
	}

	MarkerSet tint(int argb) {
		this.tint = argb;
		return this;
	}

	/**
	 * Uploads the quad; needs a current GL context.
	 */
	MarkerSet build() {
		float[] vertices = {
				-0.5f, -0.5f, region.toU(0.0f), region.toV(1.0f),
				0.5f, -0.5f, region.toU(1.0f), region.toV(1.0f),
				-0.5f, 0.5f, region.toU(0.0f), region.toV(0.0f),
				0.5f, 0.5f, region.toU(1.0f), region.toV(0.0f)
		};
		ByteBuffer data = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder());
		data.asFloatBuffer().put(vertices);
		GLES20.glGenBuffers(1, buffer, 0);
		GlErrors.check("glGenBuffers");
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.length * 4, data, GLES20.GL_STATIC_DRAW);
		GlErrors.check("glBufferData");
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		return this;
	}

	/**
	 * A program with a per-vertex aColor gets the tint for it.
	 */
	void draw() {
		int[] program = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, program, 0);
		int position = GLES20.glGetAttribLocation(program[0], "aPosition");
		int textureCoord = GLES20.glGetAttribLocation(program[0], "aTextureCoord");
		int color = GLES20.glGetAttribLocation(program[0], "aColor");
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer[0]);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, 0);
		GLES20.glEnableVertexAttribArray(textureCoord);
		GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 16, 8);
		if (color >= 0) {
			GLES20.glDisableVertexAttribArray(color);
			GLES20.glVertexAttrib4f(color, tint >> 16 & 0xFF, tint >> 8 & 0xFF, tint & 0xFF, tint >>> 24);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GlErrors.check("glDrawArrays");
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(textureCoord);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	void release() {
		GLES20.glDeleteBuffers(1, buffer, 0);
		GlErrors.check("glDeleteBuffers");
	}
}
