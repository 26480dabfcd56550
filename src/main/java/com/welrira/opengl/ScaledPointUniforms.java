/*
 * Derives point, halo and road-width sizes from the camera in updateForCamera and sends them as GL
 * uniforms, skipping any handle of -1, which marks a uniform the program lacks.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.MathUtils;

final class ScaledPointUniforms extends TextUniforms {

    private float pointSize;
    private float haloSize;
    private float roadWidth;
    short screenHeight;
    short screenWidth;

    @Override
    public final void applyPointSize(int pointSizeHandle) {
        if (pointSizeHandle != -1) {
            GLES20.glUniform1f(pointSizeHandle, this.pointSize);
            GlErrors.check("glUniform1f");
        }
    }

    @Override
    public final void applyScreenSize(int screenSizeHandle, int haloSizeHandle) {
        if (screenSizeHandle != -1) {
            // Width is sent as the first component and height as the second.
            GLES20.glUniform2f(screenSizeHandle, this.screenWidth, this.screenHeight);
            GlErrors.check("glUniform2f");
        }
        if (haloSizeHandle != -1) {
            GLES20.glUniform1f(haloSizeHandle, this.haloSize);
            GlErrors.check("glUniform1f");
        }
    }

    final float getRoadWidth() {
        return this.roadWidth;
    }

    @Override
    final void updateForCamera(double offsetX, double offsetY, Camera mapCamera) {
        super.updateForCamera(offsetX, offsetY, mapCamera);
        double focalPoint = mapCamera.getHeight() * mapCamera.baseZoom;
        // Grows with the square root of height times base zoom: 2500 gives sqrt(10), about 3.16.
        final double pointSize = Math.sqrt(focalPoint / 250d);
        this.pointSize = (float) pointSize;
        // The halo factor goes from 1 to 4 as the smoothstep result goes from 0 to 1.
        this.haloSize = (float)((1d + 3d * MathUtils.smoothstep(focalPoint, 5000d, 100000d)) * pointSize);
        this.roadWidth = (float) (pointSize * mapCamera.getYScale());
    }
}
