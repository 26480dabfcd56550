package com.welrira.ui.navigator;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.map.MapService;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.location.tracking.LiveTracker;
import com.welrira.ui.navigator.api.RouteEventDispatcher;
import com.welrira.ui.navigator.api.RouteEventListener;
import com.welrira.ui.warnings.WarningPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NavigatorDispatcher implements RouteEventDispatcher {
    private final List<RouteEventListener> listeners;

    private final MapService mapService;

    private final LiveTracker locationProvider;

    private List<RouteDefinition> withinReach;

    public NavigatorDispatcher(MapService mapService, LiveTracker locationProvider) {
        this.listeners = new ArrayList<>();

        this.locationProvider = locationProvider;
        this.mapService = mapService;
    }

    @Override
    public final void addListener(RouteEventListener listener) {
        this.listeners.add(listener);
    }

    private void notifyListeners(RouteSection segment) {
        // Listeners are called in registration order, and one added twice is called twice.
        for (RouteEventListener listener: listeners)
            listener.onRouteChanged(segment);
    }

    @Override
    public final void onLocationChanged(LocationFix location, RouteDefinition segment, Collection<WarningPair> warningSet) {
        if (mapService.getRouteCompound() != null) {
            // Routes no longer in the route compound are dropped first, so they get no left-reach
            // event.
            if (withinReach != null && !withinReach.isEmpty()) {
                // remove some segments
                List<RouteDefinition> segs = mapService.getRouteCompound().getRoutes();

                List<RouteDefinition> updated = new ArrayList<>();

                for (RouteDefinition seg: withinReach) {
                    if (segs.contains(seg))
                        updated.add(seg);
                }

                withinReach = updated;
            }
        }

        List<RouteDefinition> segments = locationProvider.getRoutesInReach();

        if (withinReach != null) {
            // Each previously reachable route missing from the current set gets one onLeftReach
            // before the set is replaced.
            for (RouteDefinition seg: withinReach) {
                if (!segments.contains(seg))
                    notifyStopLeftReach(seg);
            }
        }

        withinReach = segments;

        if (segment != null && mapService.getRouteCompound() != null) {
            final NetLocation routeToken = segment.token;
            final NetLocation mainRouteToken = mapService.getRouteCompound().getMainRoute().token;

            // Tokens are compared by reference. A change to the main route is not announced, but
            // its token is still recorded. Clearing withinReach means the next update sends no
            // left-reach events.
            if (currentRouteToken != routeToken && routeToken != mainRouteToken) {
                withinReach = null;
                notifyListeners(segment);
            }

            currentRouteToken = routeToken;
        }
    }

    @Override
    public final void onNavigationState(RouteSection segment) {
        notifyListeners(segment);
    }

    private NetLocation currentRouteToken;

    private void notifyStopLeftReach(RouteDefinition stop) {
        for (RouteEventListener listener: listeners)
            listener.onLeftReach(stop);

    }

    @Override
    public final void release() {
        
    }
}
