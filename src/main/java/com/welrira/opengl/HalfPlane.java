/*
 * Closed half-plane to the left of a directed line, testing geo points with longitude as x and
 * latitude as y.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;

final class HalfPlane {
    private double a;
    private double b;
    private double c;

    public HalfPlane() {
    }

    public HalfPlane(HalfPlane hp) {
        this.a = hp.a;
        this.b = hp.b;
        this.c = hp.c;
    }

    final void setLine(double x1, double y1, double x2, double y2) {
        a = (x2 - x1);
        b = (y2 - y1);
        c = (x1 * b - a * y1);
    }

    final boolean isInside(GeoPoint point) {
        return isLeftOf(point.getLongitude(), point.getLatitude());
    }

    final boolean isLeftOf(double x, double y) {
        // Cross-product sign test with the boundary included: line (0,0)->(1,0) gives a=1, b=0,
        // c=0, so point (0,1) yields -1 <= 0 and is inside.
        return x * b - a * y <= c;
    }
}
