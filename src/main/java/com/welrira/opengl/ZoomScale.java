/*
 * Derives icon sizing values from the camera's altitude and projection width.
 */
package com.welrira.opengl;

import com.welrira.MathUtils;

public final class ZoomScale {
    float size;
    float ratio;
    float radius;
    double scale;
    double factor;

    public final void update(Camera camera, int buffer) {
        ratio = 2.0f / camera.projection.width;
        final double altitude = camera.getHeight();
        final double minimum = 100.0;
        final double maximum = buffer;
        // The factor eases from 1 to 0.75 as smoothstep goes from 0 to 1, and scale caps altitude
        // at buffer.
        factor = 1.0 - Math.sqrt(MathUtils.smoothstep(altitude, minimum, maximum)) / 4.0;
        scale = Math.min(altitude, maximum);
        size = (float) (scale * factor);
        
        radius = (float) Math.sqrt(MathUtils.smoothstep(altitude, maximum, 5000.0));
    }
}
