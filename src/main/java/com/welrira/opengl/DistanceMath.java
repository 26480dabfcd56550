package com.welrira.opengl;

/**
 * Plane distances between points and segments.
 */
public final class DistanceMath {

    /**
     * Position of the foot of p on a-b, as the fraction of a-b clamped to 0..1.
     */
    public final double projectOnSegment(double px, double py, double ax, double ay, double bx, double by) {
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0.0) {
            return 0.0;
        }
        double t = ((px - ax) * dx + (py - ay) * dy) / lengthSquared;
        return Math.max(0.0, Math.min(1.0, t));
    }

    public final double pointToSegment(double px, double py, double ax, double ay, double bx, double by) {
        double t = projectOnSegment(px, py, ax, ay, bx, by);
        double x = ax + t * (bx - ax) - px;
        double y = ay + t * (by - ay) - py;
        return Math.sqrt(x * x + y * y);
    }
}
