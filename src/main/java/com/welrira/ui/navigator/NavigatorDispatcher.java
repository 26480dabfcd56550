/*
 * Tracks which routes are near the current location and tells RouteListener subscribers when one
 * drops out of reach or when the location moves onto another live route. On each fix it first
 * prunes the remembered nearby list to routes still in the active route. It then compares that
 * list with the tracker's current nearby list, reporting each missing route through
 * onRouteSkipped, and finally reports a route change through onLiveRoute. Listeners are called
 * synchronously in registration order.
 */
package com.welrira.ui.navigator;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.map.MapManager;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.event.LocationFixListener;
import com.welrira.ui.location.strategy.LiveTracker;
import com.welrira.ui.navigator.listener.RouteListener;
import com.welrira.ui.warnings.WarningPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NavigatorDispatcher extends NavigatorModule implements LocationFixListener {
    private final List<RouteListener> listeners;

    private final MapManager mapService;

    private final LiveTracker locationProvider;

    /**
     * Routes near the previous fix. Null before the first fix and right after a switch to a new
     * live route, which skips the out-of-reach check on the next fix.
     */
    private List<RouteDefinition> withinReach;

    public NavigatorDispatcher(MapManager mapService, LiveTracker locationProvider) {
        this.listeners = new ArrayList<>();

        this.locationProvider = locationProvider;
        this.mapService = mapService;
    }

    public final void addListener(RouteListener listener) {
        this.listeners.add(listener);
    }

    private void notifyListeners(RouteSection segment) {
        for (RouteListener listener: listeners)
            listener.onLiveRoute(segment);
    }

    @Override
    public final void onLocationFix(LocationFix location, RouteDefinition segment, Collection<WarningPair> warningSet) {
        if (mapService.navigationState.getActiveRoute() != null) {
            // Entries no longer part of the active route are dropped here, so they are not
            // reported as skipped below.
            if (withinReach != null && !withinReach.isEmpty()) {
                // remove some segments
                List<RouteDefinition> segs = mapService.navigationState.getActiveRoute().getRoutes();

                List<RouteDefinition> updated = new ArrayList<>();

                for (RouteDefinition seg: withinReach) {
                    if (segs.contains(seg))
                        updated.add(seg);
                }

                withinReach = updated;
            }
        }

        List<RouteDefinition> segments = locationProvider.getNearbyLives();

        // Anything remembered from the last fix but absent from the new nearby list is reported
        // once as skipped; the new list then replaces the remembered one.
        if (withinReach != null) {
            for (RouteDefinition seg: withinReach) {
                if (!segments.contains(seg))
                    notifyStopLeftReach(seg);
            }
        }

        withinReach = segments;

        if (segment != null && mapService.navigationState.getActiveRoute() != null) {
            final NetLocation routeToken = segment.profile;
            final NetLocation mainRouteToken = mapService.navigationState.getActiveRoute().getRoute().profile;

            // Tokens are compared by reference. A change is reported only when the section's token
            // differs from the last one seen and from the active route's main token, so returning
            // to the main route notifies nobody. Clearing withinReach stops the next fix from
            // reporting skips against the old list.
            if (currentRouteToken != routeToken && routeToken != mainRouteToken) {
                withinReach = null;
                notifyListeners(segment);
            }

            currentRouteToken = routeToken;
        }
    }

    /**
     * Pushes a section to listeners directly, without the fix checks above.
     */
    public final void onNavigationState(RouteSection segment) {
        notifyListeners(segment);
    }

    /**
     * Token of the section at the last fix that had both a section and an active route.
     */
    private NetLocation currentRouteToken;

    private void notifyStopLeftReach(RouteDefinition stop) {
        for (RouteListener listener: listeners)
            listener.onRouteSkipped(stop);

    }

    @Override
    public final void onStopped() {
    }

    @Override
    public final void release() {
        
    }
}
