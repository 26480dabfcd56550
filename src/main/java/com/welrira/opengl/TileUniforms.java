package com.welrira.opengl;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * The model-view-projection matrix of one tile, built from the tile origin and the camera, and the
 * scale the tile's contents are drawn at.
 */
public class TileUniforms {
	final float[] modelMatrix = new float[16];
	float scale = 1.0f;

	void updateForCamera(double latitude, double longitude, Camera camera) {
		camera.buildModelMatrix(latitude, longitude, modelMatrix);
	}

	final void bindMatrix(int matrixHandle) {
		GLES20.glUniformMatrix4fv(matrixHandle, 1, false, modelMatrix, 0);
		GlErrors.check("glUniformMatrix4fv");
	}

	public final void transform(float[] point, float[] out) {
		Matrix.multiplyMV(out, 0, modelMatrix, 0, point, 0);
	}
}
