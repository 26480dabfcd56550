package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;

import java.util.List;

/**
 * One route segment that crosses the view edges: its start index, the crossing points (nearest to
 * the segment start first) and whether the pick is ambiguous.
 */
public final class RouteSearchResult {
    public final int index;
    public final List<GeoPoint> points;
    public final boolean ambiguous;

    public RouteSearchResult(int index, List<GeoPoint> points, boolean ambiguous) {
        this.index = index;
        this.points = points;
        this.ambiguous = ambiguous;
    }
}
