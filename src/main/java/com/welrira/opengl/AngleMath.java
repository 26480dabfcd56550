package com.welrira.opengl;

/**
 * Turn direction of three plane points: the z of (b - a) x (c - a). Positive when a, b, c turn
 * left (counter-clockwise), negative when they turn right, 0 when they are on one line.
 */
public final class AngleMath {

    public final double turn(double ax, double ay, double bx, double by, double cx, double cy) {
        return (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
    }
}
