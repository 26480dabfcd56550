/*
 * Follows location fixes from the navigation and decides when the map service may take a new
 * accuracy value. A valid fix only records its point, while an invalid fix records its raw
 * location and may start a countdown of up to 500 taken from its reported accuracy. Later invalid
 * fixes wear that countdown down by the distance moved. The accuracy reaches the map service only
 * once the countdown is used up, the accuracy is finite and the live tracker reports no nearby
 * lives. Route updates and the end of navigation clear the countdown and block a new one until a
 * route change lifts the block.
 */
package com.welrira.ui.controller;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.map.MapService;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.location.strategy.LiveTracker;
import com.welrira.ui.navigator.HandlingWaypointState;
import com.welrira.ui.navigator.NavigatorAdapter;
import com.welrira.ui.navigator.RouteStop;

public final class ActualPositionTracker extends NavigatorAdapter {

    private final MapService mapService;
    private final LiveTracker locationSource;

    /**
     * Countdown left before an accuracy may be passed on; zero or below means no countdown is
     * running.
     */
    private double remainingDistance;
    /**
     * Point the countdown last measured from; null after a reset.
     */
    private GeoPoint lastPosition;
    /**
     * The position of the last fix the navigation reported; null before the first one.
     */
    private GeoPoint position;
    /**
     * While true, an invalid fix cannot start a new countdown; only onRouteChanged clears it.
     */
    private boolean armed;

    public ActualPositionTracker(MapService mapService, LiveTracker locationSource) {
        this.mapService = mapService;
        this.locationSource = locationSource;
    }

    @Override
    public void onLocationChanged(LocationFix locationFix) {
        this.position = locationFix.position.point;
    }

    /**
     * The tracked position: the snapped point of the last valid fix, or the raw point of the last
     * invalid one.
     */
    public final GeoPoint getPosition() {
        return this.position;
    }

    @Override
    public void onNavigationReset() {
        this.mapService.reset();
    }

    @Override
    public void onWaypointStateChanged(HandlingWaypointState waypointState) {
        this.mapService.setWaypointState(waypointState);
    }

    @Override
    public void onRoutesUpdated(RouteStop[] routeStops, float highDetailsCutoff) {
        // Clears any countdown and blocks a new one until the next route change.
        this.remainingDistance = 0;
        this.lastPosition = null;
        this.armed = true;
    }

    @Override
    public void onNavigationFinished() {
        // Same reset as after a route update.
        this.remainingDistance = 0;
        this.lastPosition = null;
        this.armed = true;
    }

    @Override
    public void onRouteChanged(int i, NetLocation netLocation) {
        this.armed = false;
    }

    @Override
    public void onLocationInvalid(LocationFix locationFix) {
        double horizontalAccuracyMeters = locationFix.position.accuracy;
        LocationInfo locationInfo = locationFix.position.locationInfo;
        this.position = locationInfo.location;
        boolean justArmed = false;

        do {
            if (!this.mapService.isTrackingEnabled()) {
                break;
            }
            if (this.armed) {
                break;
            }
            Float precision = locationInfo.getPrecision();
            // A precision of 50 or more keeps the countdown from starting; a missing precision
            // does not.
            if (precision != null && precision >= 50) {
                break;
            }

            // Example: an accuracy of 120 starts a countdown of 120, while 800 is capped at 500;
            // an accuracy of zero gives a countdown of zero, so the accuracy goes out on this same
            // fix.
            this.remainingDistance = Math.min(horizontalAccuracyMeters, 500);
            this.armed = true;
            this.lastPosition = locationInfo.location;
            justArmed = true;
            break;
        }
        while (false);

        // distance travelled since the last fix counts down the remaining distance
        if (!justArmed && this.remainingDistance > 0 && this.lastPosition != null) {
            // The approximated distance is scaled by 1000 before it is subtracted, so a result of
            // 0.05 drops a countdown of 120 to 70 and the accuracy is still held back. The fix
            // that started the countdown is skipped so it is not measured against itself.
            double distance1000 = 1000.0 * FPSphericalProjection.distanceApproximated(lastPosition, locationInfo.location);
            remainingDistance -= distance1000;
            lastPosition = locationInfo.location;
        }

        // A running countdown holds the accuracy back; so do an infinite accuracy and any nearby
        // life.
        if (this.remainingDistance > 0) return;
        if (!Double.isInfinite(horizontalAccuracyMeters)) {
            if (locationSource.getNearbyLives().isEmpty()) {
                this.mapService.updateAccuracy(horizontalAccuracyMeters, locationInfo);
            }
        }
    }

    @Override
    public void onNavigationPaused() {
        // Ends any countdown but leaves the block and last point as they are, so the next invalid
        // fix passes its accuracy on at once unless it starts a new countdown.
        this.remainingDistance = 0;
    }
}
