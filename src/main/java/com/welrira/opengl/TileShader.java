package com.welrira.opengl;

import android.opengl.GLES20;

/**
 * Draws the geometry of map tiles: area triangles in their colours, and roads as strips pushed out
 * from the centre line by a width and textured across with the roads texture (the row picked by
 * the road category).
 */
public final class TileShader extends Program {

	static final VertexAttribute[] FORMAT = {
			new VertexAttribute("aPosition", 2, ComponentType.FLOAT),
			new VertexAttribute("aNormal", 2, ComponentType.FLOAT),
			new VertexAttribute("aTextureCoord", 2, ComponentType.FLOAT),
			new VertexAttribute("aColor", 4, ComponentType.UBYTE)
	};

	static final int STRIDE = 28;

	private static final String VERTEX_SHADER =
			"uniform mat4 uMatrix;\n"
			+ "uniform float uWidth;\n"
			+ "attribute vec2 aPosition;\n"
			+ "attribute vec2 aNormal;\n"
			+ "attribute vec2 aTextureCoord;\n"
			+ "attribute vec4 aColor;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  gl_Position = uMatrix * vec4(aPosition + aNormal * uWidth, 0.0, 1.0);\n"
			+ "  vTextureCoord = aTextureCoord;\n"
			+ "  vColor = aColor / 255.0;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform float uTextured;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  vec4 texel = texture2D(uTexture, vTextureCoord);\n"
			+ "  gl_FragColor = mix(vColor, texel * vColor, uTextured);\n"
			+ "}\n";

	final VertexAttributes attributes;
	private final int matrixHandle;
	private final int widthHandle;
	private final int texturedHandle;

	TileShader() {
		super(VERTEX_SHADER, FRAGMENT_SHADER);
		this.attributes = new VertexAttributes(FORMAT, STRIDE, this);
		this.matrixHandle = uniform("uMatrix");
		this.widthHandle = uniform("uWidth");
		this.texturedHandle = uniform("uTextured");
	}

	final void setMatrix(TileUniforms uniforms) {
		uniforms.bindMatrix(matrixHandle);
	}

	final void setWidth(float width) {
		GLES20.glUniform1f(widthHandle, width);
		GlErrors.check("glUniform1f");
	}

	final void setTextured(boolean textured) {
		GLES20.glUniform1f(texturedHandle, textured ? 1.0f : 0.0f);
		GlErrors.check("glUniform1f");
	}
}
