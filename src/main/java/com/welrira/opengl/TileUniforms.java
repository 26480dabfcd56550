package com.welrira.opengl;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * The model-view-projection matrix of one tile, built from the tile origin and the camera, and the
 * scale the tile's contents are drawn at.
 */
public class TileUniforms {
	private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

	final float[] modelMatrix = new float[16];
	float scale = 1.0f;
	/**
	 * The tint of the tile while the route is shown faded in: RGB and alpha (0..255), both 0
	 * without one.
	 */
	int color;
	int alpha;

	void updateForCamera(double latitude, double longitude, Camera camera) {
		camera.buildModelMatrix(latitude, longitude, modelMatrix);
	}

	final void bindMatrix(int matrixHandle) {
		GLES20.glUniformMatrix4fv(matrixHandle, 1, false, modelMatrix, 0);
		GlErrors.check("glUniformMatrix4fv");
	}

	/**
	 * The tile's vertices are relative to the tile origin that its matrix holds, so the offset is
	 * zero. The tint goes to colorHandle unless that is -1 (a program without a tint).
	 */
	final void bindOffset(int offsetHandle, int colorHandle) {
		GLES20.glUniform2f(offsetHandle, 0.0f, 0.0f);
		GlErrors.check("glUniform2f");
		if (colorHandle != -1) {
			GLES20.glUniform4f(colorHandle, (color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f, alpha / 255f);
			GlErrors.check("glUniform4f");
		}
	}

	/**
	 * The tile matrix already holds the projection, so the projection uniform gets identity.
	 */
	final void bindMatrix(int matrixHandle, int projectionHandle) {
		bindMatrix(matrixHandle);
		GLES20.glUniformMatrix4fv(projectionHandle, 1, false, IDENTITY, 0);
		GlErrors.check("glUniformMatrix4fv");
	}

	public final void transform(float[] point, float[] out) {
		Matrix.multiplyMV(out, 0, modelMatrix, 0, point, 0);
	}
}
