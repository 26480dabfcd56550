/*
 * Lets a tap on the map change the selected route when the map shows alternatives. onRoutesChanged
 * stores the latest route and event. onTap checks that a layer, dispatcher, camera and event are
 * present and that the view mode is ALTERNATIVES, then hands the point to the dispatcher with this
 * object as listener. selectRoute builds a candidate set, tries the route labels first and then
 * the nearest drawn line, and reports a new choice to the RouteListener in ROUTE mode or to the
 * alternatives layer in ALTERNATIVES mode.
 */
package com.welrira.ui.navigator;

import android.graphics.Point;
import android.graphics.Rect;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.opengl.Camera;
import com.welrira.opengl.NearestSegmentFinder;
import com.welrira.opengl.picking.MapTapDispatcher;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapViewMode;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;
import com.welrira.ui.navigator.listener.RouteListener;
import com.welrira.ui.navigator.tap.TapListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Reacts to taps on the map and changes the active route.
 */

public final class RouteTapSwitcher implements TapListener {

    private final MapManager mapManager;
    private final NearestSegmentFinder finder;

    private final RouteListener selectionHandler;

    /**
     * Refreshed from the map manager on every tap and used by selectRoute in ALTERNATIVES mode.
     */
    private com.welrira.services.map.AlternativesLayer alternativesLayer;
    private MapTapDispatcher dispatcher;

    private NavigationEvent routeInfo;
    private RouteSection lastRoute;
    /**
     * The currently chosen section; a tap that resolves to it changes nothing.
     */
    private RouteSection selected;
    private Camera camera;

    public RouteTapSwitcher(MapManager mapManager, NearestSegmentFinder finder, RouteListener focusHandler) {
        this.mapManager = mapManager;
        this.finder = finder;
        this.selectionHandler = focusHandler;
    }

    /**
     * A null route leaves the selection in place but still replaces lastRoute, which is used as
     * the candidate when the event has no routes.
     */
    @Override
    public final void onRoutesChanged(RouteDefinition route, NavigationEvent event) {
        new StringBuilder("RouteTapSwitcher --> main route and/or live routes has changed, lives: ").append( (event != null ? event.alternatives.size() : -1) ).append(", alternatives: ").append( (event != null ? event.routes.size() : -1) );
        if (route != null) {
            this.selected = route;
        }
        this.lastRoute = route;
        this.routeInfo = event;
    }

    @Override
    public final void onTap(Point positionOnScreen) {
        alternativesLayer = mapManager.mapStateTracker;

        // Any view mode other than ALTERNATIVES counts as active, and the tap is then ignored.
        boolean routeActive = mapManager.getViewMode() != MapViewMode.ALTERNATIVES;

        if (alternativesLayer == null || dispatcher == null || camera == null || routeInfo == null || routeActive)
        {
            return;
        }

        dispatcher.dispatch(positionOnScreen, this);
    }

    @Override
    public final void setDispatcher(MapTapDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * The map stores one candidate per profile, so a repeated profile keeps the later section.
     * With no alternatives every route is a candidate; otherwise the first route (or lastRoute
     * when routes is empty) plus all alternatives are.
     */
    @Override
    public final void selectRoute(Point positionOnScreen, Map<NetLocation, Rect> mapLabelsBoundingRects) {
        MapViewMode viewMode = mapManager.getViewMode();

        final Camera camera = this.camera;

        if (this.selected == null) this.selected = this.routeInfo.routes.get(0);

        final Map<NetLocation, RouteSection> searchList = new HashMap<NetLocation, RouteSection>();
        if (this.routeInfo != null) {
            if (this.routeInfo.alternatives.isEmpty()) {
                for (RouteSection aRouteInfo : this.routeInfo.routes) searchList.put(aRouteInfo.profile, aRouteInfo);
            }
            else {
                if (this.routeInfo.routes.isEmpty()) searchList.put(this.lastRoute.profile, this.lastRoute);
                else {
                    RouteSection aRouteInfo = this.routeInfo.routes.get(0);
                    searchList.put(aRouteInfo.profile, aRouteInfo);
                }

                for (RouteSection aRouteInfo: this.routeInfo.alternatives) searchList.put(aRouteInfo.profile, aRouteInfo);
            }
        }

        // A label hit wins outright. Hitting the selected route's label gives null and skips the
        // nearest-line search, so the selection stays.
        NetLocation index = hitTest(searchList, mapLabelsBoundingRects, positionOnScreen);
        if (index != null) {
            if (this.selected == searchList.get(index)) index = null;
        }
        else index = findNearest(searchList, positionOnScreen, camera);

        if (index != null) {
            this.selected = searchList.get(index);
            if (viewMode == MapViewMode.ROUTE) this.selectionHandler.onLiveRoute(searchList.get(index));
            else if (viewMode == MapViewMode.ALTERNATIVES) this.alternativesLayer.select(index);
        }

        new StringBuilder("RouteTapSwitcher --> max tap distance: ").append( maxTapDistance (camera) );
        new StringBuilder("RouteTapSwitcher --> searching in route list: ").append( searchList.size()).append(", for index: ").append( index );
    }

    /**
     * Returns the profile of the first candidate whose label rectangle contains the point; HashMap
     * order decides between overlapping labels.
     */
    private static NetLocation hitTest(Map<NetLocation, RouteSection> routes, Map<NetLocation, Rect> hitBoxList, Point screen) {
        for (Map.Entry<NetLocation, RouteSection> entry : routes.entrySet()) {
            RouteSection route = entry.getValue();

            if (hitBoxList.containsKey(route.profile) && hitBoxList.get(route.profile).contains(screen.x, screen.y)) {
                return route.profile;
            }
        }
        return null;
    }

    /**
     * Each candidate's sampler snapshot gets the shared finder after its fields are reset; a
     * distance still NaN afterwards means no result. Candidates within 0.5 of the best distance
     * are kept together as a tie.
     */
    private NetLocation findNearest(Map<NetLocation, RouteSection> sources, Point position, Camera camera) {

        Map<RouteSection, Double> minDistance = new HashMap<RouteSection, Double>();
        for (Map.Entry<NetLocation, RouteSection> entry: sources.entrySet()) {
            RouteSection routeInfo  = entry.getValue();

            finder.camera = camera;
            finder.screenPoint = position;
            finder.minDistance = Double.MAX_VALUE;
            finder.nearest = null;
            finder.distance = Double.NaN;
            routeInfo.sampler.snapshot.accept(finder);

            minDistance.put(routeInfo, finder.distance);
        }

        Map<RouteSection, Double> findNearest = new HashMap<RouteSection, Double>();
        for (Map.Entry<RouteSection, Double> dist : minDistance.entrySet()) {
            RouteSection route = dist.getKey();
            double minimum = dist.getValue();

            if (Double.isNaN(minimum)) continue;
            double selectedDistance = minDistance(findNearest);
            // Example: 10.2 and then 10.6 form one group, while a later 12.0 is neither tied nor
            // closer and is dropped.
            boolean same = Math.abs(minimum - selectedDistance) < 0.5;
            if (same) findNearest.put(route, minimum);
            else if (minimum < selectedDistance) {
                findNearest.clear();
                findNearest.put(route, minimum);
            }
        }

        // No result, a best distance beyond the tap limit, or the selected route being among the
        // closest all mean no change.
        if (findNearest.isEmpty()) return null;
        else if (minDistance(findNearest) > RouteTapSwitcher.maxTapDistance(camera)) return null;
        else if (findNearest.containsKey(this.selected)) return null;

        RouteSection secondary = null;
        // The secondary == null test makes the first entry win regardless of this start value.
        // After that the longest route wins, unless a route whose getRoute().routeInfo is null is
        // found, which returns at once.
        double maxDistance = Double.MIN_VALUE;

        for (Map.Entry<RouteSection, Double> entry : findNearest.entrySet()) {
            RouteSection routeInfo = entry.getKey();

            final boolean primary = routeInfo.getRoute().routeInfo == null;
            if (primary) return routeInfo.profile; // primary route
            double totalDistance = routeInfo.getRoute().getDistance();
            if (secondary == null || totalDistance > maxDistance) {
                secondary = routeInfo;
                maxDistance = totalDistance;
            }
        }

        return secondary.profile;
    }

    /**
     * An empty map gives Double.MAX_VALUE, which lets the first candidate in findNearest always be
     * accepted.
     */
    private static double minDistance(Map<RouteSection, Double> map) {
        double distance = Double.MAX_VALUE;

        for (Map.Entry<RouteSection, Double> entry: map.entrySet()) {
            Double value = entry.getValue();
            if (value < distance) distance = value;
        }
        return distance;
    }

    /** Максимальное расстояние касания: десятая часть меньшей стороны экрана */
    private static int maxTapDistance(Camera camera) {
        // Example: a 1080 by 1920 projection gives 108.
        return (int) (0.1f * (camera.projection.width < camera.projection.height ? camera.projection.width: camera.projection.height));
    }

}
