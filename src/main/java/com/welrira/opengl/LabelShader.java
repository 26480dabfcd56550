package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.opengl.api.Painter;

/**
 * Draws textured quads around an anchor, faded by an alpha. For map labels and icons (sprites
 * false) the quads are laid out in text-height units, scaled by a size in clip units of the screen
 * width and kept upright; in the dark theme the colours are inverted, so dark text on a light glow
 * becomes light text on a dark glow. Sprites (route call-outs, fog and clouds) keep their screen
 * size: the quad is added to the anchor after projection, scaled by the anchor's w so the
 * perspective divide leaves it unchanged when the caller folds w into the scale.
 */
public final class LabelShader extends QuadProgram implements Painter {

	private static final String VERTEX_SHADER =
			"uniform mat4 uMatrix;\n"
			+ "uniform vec4 uTransform;\n"
			+ "uniform float uAspect;\n"
			+ "uniform float uScroll;\n"
			+ "attribute vec2 aPosition;\n"
			+ "attribute vec2 aTextureCoord;\n"
			+ "attribute vec4 aColor;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  vec4 anchor = uMatrix * vec4(uTransform.xy, 0.0, 1.0);\n"
			+ "  vec2 corner = aPosition * uTransform.zw;\n"
			+ "  gl_Position = anchor + vec4(%s, 0.0, 0.0);\n"
			+ "  vTextureCoord = aTextureCoord + vec2(uScroll, 0.0);\n"
			+ "  vColor = aColor / 255.0;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform float uInverted;\n"
			+ "uniform float uAlpha;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  vec4 texel = texture2D(uTexture, vTextureCoord) * vColor;\n"
			+ "  gl_FragColor = vec4(mix(texel.rgb, vec3(1.0) - texel.rgb, uInverted), texel.a * uAlpha);\n"
			+ "}\n";

	private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

	private final int invertedHandle;
	private final int scrollHandle;

	LabelShader(boolean sprites) {
		super(String.format(VERTEX_SHADER, sprites ? "corner.x / uAspect, corner.y" : "corner.x, corner.y * uAspect"), FRAGMENT_SHADER);
		this.invertedHandle = uniform("uInverted");
		this.scrollHandle = uniform("uScroll");
	}

	/**
	 * Shifts the texture sideways by this many texture widths (a repeating texture turns).
	 */
	final void setScroll(float scroll) {
		GLES20.glUniform1f(scrollHandle, scroll);
		GlErrors.check("glUniform1f");
	}

	final void setInverted(boolean inverted) {
		GLES20.glUniform1f(invertedHandle, inverted ? 1.0f : 0.0f);
		GlErrors.check("glUniform1f");
	}

	final void reset() {
		GLES20.glUniformMatrix4fv(matrixHandle, 1, false, IDENTITY, 0);
		GlErrors.check("glUniformMatrix4fv");
		setTransform(0.0f, 0.0f, 1.0f, 1.0f);
		setAlpha(1.0f);
		setScroll(0.0f);
	}
}
