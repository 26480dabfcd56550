package com.welrira.services.navigation.routes;

import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * The active route: the main route with the live alternatives driven beside it. The alternatives
 * list is the holder's own copy; a skipped alternative is removed from it.
 */
public final class RouteHolder {

    private final RouteDefinition route;
    private final List<RouteDefinition> routes;
    private final RouteSetup setup;

    public RouteHolder(RouteDefinition route, List<RouteDefinition> routes, RouteSetup setup) {
        this.route = route;
        this.routes = new ArrayList<RouteDefinition>(routes);
        this.setup = setup;
    }

    public final RouteDefinition getRoute() {
        return this.route;
    }

    public final List<RouteDefinition> getRoutes() {
        return this.routes;
    }

    /**
     * The box over the main route and every alternative the set was made with.
     */
    public final BoundingBox getBounds() {
        BoundingBox.Builder builder = new GridBounds.Builder();
        builder.add(this.route.routeSummary.bounds);
        for (BoundingBox bounds : this.setup.alternativeBounds) {
            builder.add(bounds);
        }
        return builder.build();
    }
}
