package com.welrira.opengl;

import android.opengl.GLES20;

/**
 * Draws markers (route places, the destination, the position marker and its rings) as one unit
 * quad placed in tile space: moved to x, y from the tile origin, sized width by height times a
 * scale, turned by an angle and faded by an alpha.
 */
public final class GlyphRenderer extends Program {

	private static final String VERTEX_SHADER =
			"uniform mat4 uMatrix;\n"
			+ "uniform vec4 uTransform;\n"
			+ "uniform vec2 uRotation;\n"
			+ "attribute vec2 aPosition;\n"
			+ "attribute vec2 aTextureCoord;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "void main() {\n"
			+ "  vec2 corner = aPosition * uTransform.zw;\n"
			+ "  vec2 turned = vec2(corner.x * uRotation.x - corner.y * uRotation.y,\n"
			+ "      corner.x * uRotation.y + corner.y * uRotation.x);\n"
			+ "  gl_Position = uMatrix * vec4(uTransform.xy + turned, 0.0, 1.0);\n"
			+ "  vTextureCoord = aTextureCoord;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform float uAlpha;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "void main() {\n"
			+ "  vec4 texel = texture2D(uTexture, vTextureCoord);\n"
			+ "  gl_FragColor = vec4(texel.rgb, texel.a * uAlpha);\n"
			+ "}\n";

	final DrawableBuffer quad;
	private final int matrixHandle;
	private final int transformHandle;
	private final int rotationHandle;
	private final int alphaHandle;

	GlyphRenderer() {
		super(VERTEX_SHADER, FRAGMENT_SHADER);
		this.matrixHandle = uniform("uMatrix");
		this.transformHandle = uniform("uTransform");
		this.rotationHandle = uniform("uRotation");
		this.alphaHandle = uniform("uAlpha");
		this.quad = new UnitQuad(this);
	}

	final void setUniforms(TileUniforms uniforms) {
		uniforms.bindMatrix(matrixHandle);
	}

	final void setTransform(float x, float y, float width, float height, float scale, float alpha, float rotation) {
		GLES20.glUniform4f(transformHandle, x, y, width * scale, height * scale);
		GlErrors.check("glUniform4f");
		GLES20.glUniform2f(rotationHandle, (float) Math.cos(rotation), (float) Math.sin(rotation));
		GlErrors.check("glUniform2f");
		GLES20.glUniform1f(alphaHandle, alpha);
		GlErrors.check("glUniform1f");
	}
}
