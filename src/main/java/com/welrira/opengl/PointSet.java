package com.welrira.opengl;

import java.util.List;

/**
 * The points of one polyline, tested as a whole (e.g. the main route against a label box).
 */
public final class PointSet<T> {
    public final List<T> points;

    public PointSet(List<T> points) {
        this.points = points;
    }
}
