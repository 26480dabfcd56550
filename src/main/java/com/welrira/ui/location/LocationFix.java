package com.welrira.ui.location;

import com.welrira.services.navigation.RouteDefinition;

/**
 * A position as the navigation sees it: the route it was snapped onto and the index of the route
 * segment it lies on. Both stay null while the position is off any route.
 */
public final class LocationFix {

    public RouteDefinition route;

    public Integer segmentIndex;

    public LocationFix() {
    }

    /**
     * True once the position was snapped onto a route segment.
     */
    public final boolean isValid() {
        return route != null && segmentIndex != null;
    }
}
