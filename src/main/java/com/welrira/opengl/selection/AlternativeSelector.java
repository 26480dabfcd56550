package com.welrira.opengl.selection;

import com.welrira.datamodel.GeoPoint;
import com.welrira.opengl.RouteSearchResult;
import com.welrira.opengl.haze.RenderSettings;
import com.welrira.opengl.haze.RouteSnapshot;

import java.util.List;

/**
 * Finds where route segments cross the edges of the visible area.
 */
public interface AlternativeSelector {
    RouteSearchResult selectBest(int searchRadius, List<GeoPoint> points, RouteSnapshot snapshot);

    List<RouteSearchResult> selectAll(List<GeoPoint> points, RouteSnapshot snapshot);

    void setListener(RenderSettings listener);
}
