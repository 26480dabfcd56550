/*
 * Static numeric helpers; strictfp gives the same floating-point results on every platform.
 */
package com.welrira;

public final strictfp class MathUtils {
    /**
     * Returns an angle in [0, 2π) measured clockwise from the +y axis: (1,0) gives π/2, (-1,0)
     * gives 3π/2, (0,-1) gives π and (0,0) gives 0.
     */
    public static double atan2(double x, double y) {
        if (x == 0) {
            if (y >= 0) return 0;
            else return Math.PI;
        }
        else {
            return Math.PI / 2 - Math.atan(y/x) + (x > 0 ? 0 : Math.PI);
        }
    }

    public static float clampFloat(float value, float min, float max) {
        return Math.min(Math.max(min, value), max);
    }

    public static double clamp(double value, double lower, double upper) {
        return Math.min(Math.max(lower, value), upper);
    }

    public static double smoothstep(final double t, final double edge0, final double edge1) {
        double x = clamp((t - edge0) / (edge1 - edge0), 0.0, 1.0);
        return x * x * (3 - 2 * x);
    }

    public static double lerp(double r1, double r2, double alpha) {
        return r1 + (r2 - r1) * alpha;
    }

}
