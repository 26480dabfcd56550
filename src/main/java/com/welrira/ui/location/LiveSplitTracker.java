/*
 * Finds which routes of the active route holder are close enough to the current position to be
 * snapped to as alternatives. onLocationUpdate stores the latest position, updateSplitPoints
 * stores each route's most recent valid snap point, and getNearbyLives tests every route against
 * both its first split landmark and that stored point. The stored map is guarded by the instance
 * lock; the position sits in an atomic reference so it can be read without locking.
 */
package com.welrira.ui.location;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.map.MapManager;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.routes.RouteHolder;
import com.welrira.ui.location.strategy.LiveTracker;
import com.welrira.ui.location.snap.SnapCandidate;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Live route navigation: selects the live routes whose split point is close to the current position.
 */
public final class LiveSplitTracker implements LiveTracker {
    /**
     * Maps each route to its last valid snap point; it is rebuilt in full on every
     * updateSplitPoints call.
     */
    private final AbstractMap<RouteDefinition,GeoPoint> splitPointByLive = new HashMap<>();
    private final AtomicReference<GeoPoint> currentPosition = new AtomicReference<>();
    private final MapManager mapManager;

    public LiveSplitTracker(MapManager mapManager) {
        this.mapManager = mapManager;
    }

    @Override
    public List<RouteDefinition> getNearbyLives() {
        List<RouteDefinition> lives = new ArrayList<>();
        // With no active route the list comes back empty, so the caller snaps to no live routes.
        RouteHolder state = mapManager.navigationState.getActiveRoute();

        if (state == null) {
            return lives;
        }

        GeoPoint currentPosition = this.currentPosition.get();

        for (RouteDefinition route : state.getRoutes()) {
            // Only the first split index is used, so each route must have at least one entry in
            // splitLocationsIndices.
            int splitPointIndex = route.routeInfo.splitLocationsIndices[0];
            // distanceApproximated is scaled by 1000 here and treated as metres, e.g. 0.03 becomes
            // 30 m.
            double distanceToSplit = FPSphericalProjection
                    .distanceApproximated(currentPosition, route.routeData.landmarks.getLandmark(splitPointIndex)) * 1000.0;

            new StringBuilder().append("distance from current position to live's split point: ").append(distanceToSplit).append(" meters, live token: ").append(route.profile);

            // A route qualifies if either its split landmark or its previously stored snap point
            // is under 50 m away.
            if (distanceToSplit < 50.0 || isNearSplitPoint(route, currentPosition)) {
                lives.add(route);
            }
        }

        return lives;
    }


    @Override
    public synchronized void updateSplitPoints(List<SnapCandidate> snaps) {
        // Routes without a valid snap in this batch are left out, so isNearSplitPoint treats them
        // as not near until a later valid snap.
        splitPointByLive.clear();

        for (SnapCandidate snap : snaps) {
            if (snap.valid) {
                // If several snaps share a route, the last one in the list overwrites the earlier
                // ones.
                splitPointByLive.put(snap.route, snap.point);
            }
        }
    }

    private boolean isNearSplitPoint(RouteDefinition route, GeoPoint position) {
        GeoPoint splitPoint;

        // Only the map lookup is done under the lock; the distance is worked out afterwards on the
        // local copy.
        synchronized (this) {
            splitPoint = splitPointByLive.get(route);
        }

        if (splitPoint == null) {
            return false;
        }

        double distance = FPSphericalProjection.distanceApproximated(position, splitPoint);
        double distanceMeters = distance * 1000.0;

        return distanceMeters < 50.0;
    }

    @Override
    public void onLocationUpdate(boolean cached, LocationInfo locationInfo, float distanceMoved) {
        // Stores only the location; the other arguments are not used.
        this.currentPosition.set(locationInfo.location);
    }

    @Override
    public void reset() {
        // intentionally empty
    }
}
