package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.opengl.api.Painter;

/**
 * Draws sprites (route call-outs, fog and clouds) that keep their screen size: the quad is added
 * to the anchor after projection, scaled by the anchor's w so the perspective divide leaves it
 * unchanged when the caller folds w into the scale.
 */
public final class SpriteShader extends QuadProgram implements Painter {

	private static final String VERTEX_SHADER =
			"uniform mat4 uMatrix;\n"
			+ "uniform vec4 uTransform;\n"
			+ "uniform float uAspect;\n"
			+ "attribute vec2 aPosition;\n"
			+ "attribute vec2 aTextureCoord;\n"
			+ "attribute vec4 aColor;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  vec4 anchor = uMatrix * vec4(uTransform.xy, 0.0, 1.0);\n"
			+ "  vec2 corner = aPosition * uTransform.zw;\n"
			+ "  gl_Position = anchor + vec4(corner.x / uAspect, corner.y, 0.0, 0.0);\n"
			+ "  vTextureCoord = aTextureCoord;\n"
			+ "  vColor = aColor / 255.0;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform float uAlpha;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  vec4 texel = texture2D(uTexture, vTextureCoord) * vColor;\n"
			+ "  gl_FragColor = vec4(texel.rgb, texel.a * uAlpha);\n"
			+ "}\n";

	private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

	SpriteShader() {
		super(VERTEX_SHADER, FRAGMENT_SHADER);
	}

	final void reset() {
		GLES20.glUniformMatrix4fv(matrixHandle, 1, false, IDENTITY, 0);
		GlErrors.check("glUniformMatrix4fv");
		setTransform(0.0f, 0.0f, 1.0f, 1.0f);
		setAlpha(1.0f);
	}
}
