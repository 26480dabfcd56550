/*
 * Turns each raw position update into a LocationFix and hands it to listeners on the main thread.
 * It first snaps the fix to the road network; while navigating it also snaps to the active route
 * and to nearby live routes, lets the SnapSelector choose a route, and copies that route's snap
 * into the fix. It then collects warnings, either along the route or in a box around the fix,
 * matches sections to them, and posts one dispatch to the main looper. While that dispatch is
 * pending, new updates feed only the speed monitor. A route change sets a flag that resets the
 * selector on the next navigating update.
 */
package com.welrira.ui.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.TileIndex;
import com.welrira.light.LightManagerBase;
import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.gps.PositionListener;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapService;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.routes.RouteHolder;
import com.welrira.services.navigation.state.RouteUpdateListener;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.warnings.WarningPair;
import com.welrira.ui.event.LocationFixListener;
import com.welrira.ui.location.strategy.LiveTracker;
import com.welrira.ui.location.strategy.RouteSnapper;
import com.welrira.ui.location.strategy.SnapSelector;
import com.welrira.ui.location.snap.RouteSnapStrategy;
import com.welrira.ui.location.snap.SnapCandidate;
import com.welrira.ui.location.warnings.WarningManager;
import com.welrira.ui.location.warnings.WarningProximityListener;
import com.welrira.ui.model.AverageSpeedModel;
import com.welrira.ui.navigator.AverageSpeedListener;
import com.welrira.ui.navigator.NavigatorModule;
import com.welrira.utils.RouteUpdateType;
import com.welrira.utils.FlagThrottle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Location fix controller.
 */
public class LocationUpdateController implements PositionListener, RouteUpdateListener {
    private static final String TAG = "c";

    private final MapManager mapManager;
    private final MapService mapService;
    private final RouteSnapStrategy snapStrategy;
    /**
     * Despite its name this is the snapper that turns the raw fix into a road-snapped LocationFix
     * at the start of every update.
     */
    private final RouteSnapper snapCounterFactory;
    public final LiveTracker liveTracker;
    private final SnapSelector snapSelector;
    public final Vector<LocationFixListener> listeners = new Vector<LocationFixListener>();
    private final RouteSectionSnapper sectionSnapper;
    public final SpeedMonitor speedMonitor;
    private final Context context;
    private final Handler handler;
    private final FlagThrottle screenDimThrottle = new FlagThrottle(3000L);
    public final RouteSnapper mainSnapCounter;
    /**
     * Describes points picked on the map from the roads of the map data.
     */
    public final RoadSnapper geocoder;
    private final WarningManager warningManager;
    /**
     * Set by onRouteUpdated on any thread and consumed once, by compareAndSet, on the next
     * navigating update.
     */
    private final AtomicBoolean routeChanged = new AtomicBoolean(false);

    /**
     * True from just before the main-thread dispatch is posted until that dispatch finishes;
     * updates arriving in between are dropped.
     */
    private volatile boolean updating;

    public LocationUpdateController(MapManager mapManager, MapService mapService, Context context, DefaultRegistry settings, SpeedMonitor speedMonitor, RouteSnapper snapper, RouteSnapStrategy snapStrategy, SnapSelector smartSnapSettings, LiveTracker liveTracker) {
        // Registering here is harmless even though later fields are not yet assigned:
        // onRouteUpdated only touches routeChanged, which is initialised before the constructor
        // body runs.
        mapManager.addRouteListener(this);
        this.snapStrategy = snapStrategy;
        this.snapCounterFactory = snapper;
        // mainSnapCounter and geocoder are separate RoadSnapper instances, so each keeps its own
        // per-query buffers and lock.
        this.mainSnapCounter = new RoadSnapper(mapService);
        this.geocoder = new RoadSnapper(mapService);
        this.warningManager = new WarningManager(settings);
        this.sectionSnapper = new RouteSectionSnapper(mapService);
        this.mapManager = mapManager;
        this.mapService = mapService;
        this.context = context;
        this.snapSelector = smartSnapSettings;
        this.liveTracker = liveTracker;
        this.handler = new Handler(Looper.getMainLooper());
        this.speedMonitor = speedMonitor;

        // This built-in listener passes a fix on to the map service only when a route is known.
        addListener(new LocationFixListener() {
            @Override
            public void onLocationFix(LocationFix locationFix, RouteDefinition route, Collection<WarningPair> collection) {
                if (route != null) {
                    LocationUpdateController.this.mapService.updateLocation(locationFix);
                }
            }

            @Override
            public void onStopped() {
                // intentionally empty
            }
        });
    }

    public final void addListener(LocationFixListener listener) {
        // A listener that is already registered (by equals) is not added a second time.
        if (!this.listeners.contains(listener))
            this.listeners.addElement(listener);
    }

    public final void removeNavigatorListeners() {
        // NavigatorModule listeners are gathered first and removed together, so the Vector is not
        // changed while it is being iterated.
        List<NavigatorModule> modules = new ArrayList<>();
        for (Object listener : listeners) {
            if (listener instanceof NavigatorModule) {
                modules.add((NavigatorModule) listener);
            }
        }
        listeners.removeAll(modules);
    }

    @Override
    public void onLocationUpdate(boolean cached, final LocationInfo info, float distanceMoved) {
        // The speed monitor sees every update, including ones dropped because a dispatch is still
        // pending.
        speedMonitor.update(info);
        if (updating){
            DebugLog.trace();
            return;
        }

        final LocationFix locationFix = snapCounterFactory.snapTo(new LocationFix(), info);

        RouteDefinition currentRoute = null;

        // Outside navigation navigatorState is null, so the fix carries only the road snap.
        RouteHolder navigatorState = mapService.isNavigating() ? mapManager.navigationState.getActiveRoute() : null;

        if (navigatorState != null) {
            currentRoute = navigatorState.getRoute();

            // Only the snap candidate (second) is used below; the key is carried in the pair but
            // never read.
            Pair<NetLocation, SnapCandidate> mainSnappedFix = new Pair<>(currentRoute.routeData.key,
                    this.snapStrategy.snap(currentRoute, info));
            Map<NetLocation, SnapCandidate> allLiveSnaps = collectSnaps(info);
            List<SnapCandidate> candidates = new ArrayList<>(allLiveSnaps.values());

            // Nearby routes were chosen by collectSnaps using the split points stored on the
            // previous update; only after that are the points replaced with this update's snaps.
            liveTracker.updateSplitPoints(candidates);

            if (routeChanged.compareAndSet(true, false)) {
                this.snapSelector.reset();
            }

            currentRoute = this.snapSelector.selectSnap(mainSnappedFix.second, candidates);
            // Looks up the live candidate whose route is the selected route; if the main route was
            // selected, the main snap is used instead.
            SnapCandidate bestSnap = findMatchingSnap(currentRoute, mainSnappedFix.second, candidates);

            float speed = info.getSpeedKmh() != null ? info.getSpeedKmh() : 0.0f;

            // Route, segment and snapped position are written only for a valid snap, so an invalid
            // one leaves the road-snapped position in place.
            if (bestSnap.valid) {
                int segmentIndex = bestSnap.segmentIndex;
                locationFix.route = currentRoute;
                locationFix.segmentIndex = segmentIndex;
                locationFix.position = new LocationFix.Update(info, bestSnap.point, speed, bestSnap.heading, bestSnap.segmentIndex);
            }
            // Progress, remainder and the wrong-direction flag (stored as fresh) are copied even
            // from an invalid snap.
            locationFix.progress = bestSnap.progress;
            locationFix.remainder = bestSnap.remainder;
            locationFix.fresh = bestSnap.wrongDirection;
        }
        // lastFix is published before warnings are checked or listeners run.
        this.mapManager.navigationState.lastFix = locationFix;

        // Clearing pending first means the copy taken after the checks covers this fix alone.
        warningManager.pending.clear();

        if (mapService.isNavigating()) {
            warningManager.routeChecker.checkRoute(locationFix, mapService);
        } else {
            WarningProximityListener proximityListener = warningManager.proximityListener;
            proximityListener.state = locationFix;

            TileIndex index = mapService.getTileIndex();
            LocationFix fix = proximityListener.state;
            // position is never null here because snapTo on the road snapper always sets it.
            GeoPoint coordinates = fix.position.point;
            // Each half-size is 2.0 divided by the length of one degree, which turns a fixed
            // distance into degrees of longitude and latitude at this latitude.
            index.getWarningVisitor().visitRegion(FPSphericalProjection.getBoundingBox(coordinates,
                    2.0 / FPSphericalProjection.longitudeDegreeLength(coordinates.getLatitude()),
                    2.0 / FPSphericalProjection.latitudeDegreeLength()), proximityListener);
        }

        // Listeners get a separate copy, so a later clear of warningManager.pending does not
        // change what they are given.
        final Collection<WarningPair> pendingWarnings = new ArrayList<>(this.warningManager.pending);
        final Collection<SnappedSection> warningsAlong = sectionSnapper.snapSections(locationFix, pendingWarnings);

        // Set just before posting and cleared in finally, so a listener that throws does not block
        // every later update.
        updating = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The navigation state is read again on the main thread, because it may have
                    // changed since the update was processed.
                    RouteHolder navigatorState = (LocationUpdateController.this.mapService.isNavigating() ? LocationUpdateController.this.mapManager.navigationState.getActiveRoute() : null);
                    RouteDefinition route = locationFix.route;
                    // When no valid route snap set the fix's route, listeners still get the active
                    // route as context.
                    if (route == null && navigatorState != null) {
                        route = navigatorState.getRoute();
                    }
                    // Going over an array copy lets listeners add or remove listeners during
                    // dispatch without hitting the Vector's lock or iterator.
                    for (LocationFixListener listener : snapshotListeners()) {
                        listener.onLocationFix(locationFix, route, pendingWarnings);
                        if (listener instanceof AverageSpeedListener) {
                            AverageSpeedListener speedListener = (AverageSpeedListener) listener;
                            Collection<SnappedSection> sections = warningsAlong;
                            if (sections.isEmpty()) {
                                speedListener.speedModel.setCheckpoint(null);
                            } else {
                                AverageSpeedModel model = speedListener.speedModel;
                                // Only the first matched section feeds the average-speed model.
                                SnappedSection section = sections.iterator().next();
                                long elapsed = System.currentTimeMillis() - section.timestamp;
                                // average speed is only computed once the section has been driven for 5 seconds
                                double averageSpeed = elapsed < 5000L ? Double.NaN : 3.6E06 * section.passed / elapsed;
                                double progress = section.progress;
                                // A section of length 10 with progress 0.25 leaves 10 × 0.75 = 7.5
                                // to drive.
                                double remaining = section.inGateway.scAttributes.length.floatValue() * (1.0 - progress);
                                model.setCheckpoint(section.inGateway);
                                model.updateSpeeds(averageSpeed, remaining, progress, section.warningAlong);
                            }
                            DebugLog.trace();
                        }
                    }
                } finally {
                    updating = false;
                }
            }
        });

        updateScreenDimming(info.getPrecision());
    }

    /**
     * Routes are compared by identity, which matches the selector returning the route object of
     * one of these same candidates.
     */
    final static private SnapCandidate findMatchingSnap(RouteDefinition bestRoute, SnapCandidate fallbackSnap, List<SnapCandidate> snaps) {
        for (SnapCandidate liveSnap : snaps) {
            if (bestRoute == liveSnap.route) {
                return liveSnap;
            }
        }

        return fallbackSnap;
    }

    private Map<NetLocation, SnapCandidate> collectSnaps(LocationInfo info) {
        Map<NetLocation, SnapCandidate> liveSnaps = new HashMap<>();

        for (RouteDefinition live : liveTracker.getNearbyLives()) {
            SnapCandidate liveSnap = snapStrategy.snap(live, info);
            // Candidates are keyed by routeData.key, so two nearby routes sharing a key leave only
            // the one snapped last.
            liveSnaps.put(live.routeData.key, liveSnap);
        }

        return liveSnaps;
    }

    private void updateScreenDimming(Float precision) {
        // A missing precision, or one under 50, counts as good enough to take flag 32 on the light
        // manager.
        boolean preservingEnergy = precision == null || (precision < 50.0F);
        // LightManagerBase is called only when screenDimThrottle.hasChanged returns true for the
        // new flag value.
        if (screenDimThrottle.hasChanged(preservingEnergy)) {
            if (preservingEnergy) {
                LightManagerBase.lock(context, 32);
            } else {
                LightManagerBase.unlock(context, 32);
            }
        }
    }

    private LocationFixListener[] snapshotListeners() {
        synchronized (this.listeners) { // synchronized on Vector used by LocationUpdateController
            return this.listeners.toArray(new LocationFixListener[this.listeners.size()]);
        }
    }


    @Override
    public void reset() {
        // onStopped is delivered on the main looper, in the same order and on the same thread as
        // the fix dispatches.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LocationFixListener[] snapshot;
                snapshot = LocationUpdateController.this.snapshotListeners();
                LocationFixListener[] copy = snapshot;
                int count = snapshot.length;

                for (int index = 0; index < count; ++index) {
                    LocationFixListener listener = copy[index];
                    listener.onStopped();
                }
            }
        });
        // Float.MAX_VALUE is not below 50, so this takes the unlock path, subject to the throttle.
        this.updateScreenDimming(Float.MAX_VALUE);
    }

    @Override
    public void onRouteUpdated(RouteDefinition route, RouteUpdateType type) {
        // Only a flag is set here; the selector is reset on the next navigating update, on the
        // update path.
        this.routeChanged.set(true);
    }

}
