package com.welrira.opengl.api;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RouteHint;
import com.welrira.opengl.haze.RouteSnapshot;
import com.welrira.services.navigation.PointSource;

/**
 * The route a call-out belongs to, as the call-out layout reads it.
 */
public interface RouteInfo {
    NetLocation getRouteId();

    String getLabel();

    Double getQuality();

    boolean isSelected();

    boolean isMainRoute();

    boolean isFixed();

    boolean isExcluded();

    int[] getSplitIndexes();

    int[] getMergeIndexes();

    RouteHint[] getJunctions();

    float[] getScreenPosition();

    /**
     * The bounds tree over the route's points.
     */
    RouteSnapshot getTree();

    /**
     * The route's points with the distances along them.
     */
    PointSource getRoute();
}
