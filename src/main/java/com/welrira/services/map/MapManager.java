/*
 * Ties route handling to the map display and keeps both in step. A route request is built into a
 * RouteDownloadJob, or a stored route is loaded as a job. The worker runs the job and reports to
 * this listener. onRouteComplete then hands the route to the navigation state, the tile queue, the
 * surroundings loader and the registered listeners. The worker's shared WorkState carries the
 * "route started", pending-job and network-job markers, and isBusy reads them to hold off reroutes
 * while work is in flight. Tile requests pick between the regular and simplified map controllers
 * at most once a second, and they let only one tile download job run at a time.
 */
package com.welrira.services.map;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.net.protocol.objects.WarningList;
import com.welrira.opengl.AngleMath;
import com.welrira.opengl.DistanceMath;
import com.welrira.opengl.GeometricalCalculationsUtils;
import com.welrira.opengl.ProjectionMath;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.TileIndex;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.events.EventBus;
import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.RouteDownloadJob;
import com.welrira.map.control.MapController;
import com.welrira.model.stats.StatsRecorder;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.resources.ResourceIds;
import com.welrira.services.core.NearbyCarParksLoader;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.navigation.AutoRerouteChecker;
import com.welrira.services.navigation.NavigationController;
import com.welrira.services.navigation.PointListener;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteManager;
import com.welrira.services.navigation.RouteRequestState;
import com.welrira.services.navigation.RouteSection;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.services.navigation.RoutePositionMatcher;
import com.welrira.services.navigation.RouteStateListener;
import com.welrira.services.navigation.SectionEntrySnapshot;
import com.welrira.services.navigation.state.RouteUpdateListener;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.location.GatewayCache;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.mapview.MapOverlay;
import com.welrira.ui.mapview.MapOverlays;
import com.welrira.ui.mapview.MapUiHandler;
import com.welrira.ui.model.DownloadPercentModel;
import com.welrira.ui.navigator.HandlingWaypointState;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.ResumableActivity;
import com.welrira.ui.warnings.WarningPair;
import com.welrira.utils.RouteUpdateType;
import com.welrira.utils.Throttle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

/**
 * As a job listener it receives the outcome of route and tile jobs. Through its interfaces it
 * answers the view's and navigation's questions about the route, its warnings and the tiles.
 */
public final class MapManager extends NoOpJobListener implements MapHost, MapService, PointListener {
    /**
     * Read into a local before use, so a listener cleared concurrently is not dereferenced;
     * recalculateRoute tells it of a started request or of an error.
     */
    public volatile WaypointListener waypointListener;
    /**
     * Null until setMode is called; null is not ROUTE, so isRouteMode is false, yet requestTile
     * treats it as a non-map-only mode.
     */
    private MapManagerMode mode;

    /**
     * Told whenever the route is cleared or updated and whenever the stored declaration changes;
     * may be null.
     */
    RouteRepresentation.Listener updateListener;
    public MapView mapView;
    public NavigationController navigationController;

    public final RouteManager navigationState;

    public LiveTripsSource locationService;

    public AlternativesLayer mapStateTracker;
    /**
     * A HashSet, so a listener added twice is notified once, and notification order is
     * unspecified.
     */
    private Set<RouteUpdateListener> listeners = new HashSet<>();
    /**
     * Receives every location fix and each completed route; stopServices resets it.
     */
    public final TileRequestQueue panel;
    public final SurroundingsLoader routeMapper;
    public final MapWorker worker;
    /**
     * Holds the last reroute time, the current delay, the retry count and the enabled flag, along
     * with the preferences and connectivity that shouldReroute checks.
     */
    private final RouteRequestState rerouteThrottle;
    private final DefaultRegistry settings;
    private AutoRerouteChecker autoRerouteChecker;
    public final NearbyCarParksLoader coreService;
    public final MapUiHandler uiHandler;

    public final RouteStore routeStore;

    /**
     * Both route events are forwarded the same way, so the update listener only learns that
     * something changed, not what.
     */
    public final RouteStateListener routeObserver = new RouteStateListener() {
        @Override
        public final void onRouteCleared() {
            if (updateListener != null) {
                updateListener.onChanged();
            }
        }

        @Override
        public final void onRouteUpdated(RouteDefinition routeDefinition, RouteUpdateType routeUpdateType) {
            if (updateListener != null) {
                updateListener.onChanged();
            }
        }
    };

    private final EventLogger logger;
    public final NetworkStateMonitor connectionMonitor;
    public final MapController regularStrategy;
    public final MapController simplifiedStrategy;
    /**
     * Starts as the regular controller; requestTile may swap it, and getMap, getTile and
     * getDataModel all read whichever one is current.
     */
    public MapController viewStrategy;
    public StatsRecorder statsRecorder;
    public final MapOverlays overlays;
    public final DownloadPercentModel uiModel;
    private final Throttle tileThrottle;
    /**
     * Holds the tile download job in flight, so requestTile starts a new one only when this set is
     * empty; it is accessed under its own lock.
     */
    final Set<Job<Void>> pendingJobs;
    /**
     * The larger side of the display in pixels, e.g. 1080×1920 gives 1920, so the value does not
     * depend on orientation.
     */
    public final int maxScreenDimension;
    public MapManagerCallback jobCallback;
    /**
     * The section controls along the route whose passage is measured, and the entries recorded
     * into them.
     */
    public final List<RoutePositionMatcher> sectionMatchers = new ArrayList<>();
    /**
     * The route the section matchers were built for, compared by identity, so they are rebuilt
     * only when a different route object is current.
     */
    private RouteDefinition sectionsRoute;
    public final GatewayCache gatewayCache;

    @Override
    public final void onResult(Job job, Object result) {
        // Every job reported here is expected to yield a RouteDefinition or null; a null result is
        // passed on and ignored by onRouteComplete.
        RouteDefinition route = (RouteDefinition) result;
        new StringBuilder("man manager job finished: ").append(route != null?route.routeData.key:null);

        // A stored route being reopened is tagged ROUTE_STORE_OPENING_JOB so that listeners can
        // tell it from a freshly downloaded route.
        if(job instanceof RouteStore.DefinitionJob) {
            this.onRouteComplete(route, RouteUpdateType.ROUTE_STORE_OPENING_JOB);
        } else {
            this.onRouteComplete(route, RouteUpdateType.OTHER);
        }

    }

    public MapManager(Context context, DefaultRegistry settings, EventBus eventBus, NetworkStateMonitor connectionMonitor, MapWorker worker, RouteManager navigationState, LiveTripsSource locationService, NearbyCarParksLoader coreService, @Named("simplified") DiskMapCache simplifiedCache, @Named("regular") DiskMapCache regularCache, @Named("simplified") MapController simplifiedStategy, @Named("regular") MapController regularStrategy, DownloadPercentModel uiModel, TileRequestQueue panel, AutoRerouteChecker autoRerouteChecker) {
        this.autoRerouteChecker = autoRerouteChecker;
        this.pendingJobs = new HashSet<>();
        this.logger = ClientEventLogger.getInstance();
        this.routeStore = new RouteStore(context, eventBus, new RouteStore.RouteStoreListener() {
            @Override
            public final void onDeclarationChanged() {
                if (MapManager.this.updateListener != null) {
                    MapManager.this.updateListener.onChanged();
                }

            }
        }, this.logger) ;

        this.settings = settings;
        this.rerouteThrottle = new RouteRequestState(connectionMonitor, settings);
        this.connectionMonitor = connectionMonitor;
        this.locationService = locationService;
        this.worker = worker;
        // The worker's shared state is replaced with one bound to this manager; isBusy,
        // startRouteDownload and clearRouteStarted all read or write it.
        worker.state = new WorkState(context, this);
        this.navigationState = navigationState;
        this.uiModel = uiModel;
        this.panel = panel;
        this.routeMapper = new SurroundingsLoader(context, settings, connectionMonitor, worker, regularCache, simplifiedCache, uiModel);
        this.regularStrategy = regularStrategy;
        this.simplifiedStrategy = simplifiedStategy;
        this.viewStrategy = this.regularStrategy;
        this.overlays = new MapOverlays(context);
        // The throttle limits how often requestTile reconsiders which map controller to use, here
        // to once per 1000 ms.
        this.tileThrottle = new Throttle(1000L);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.maxScreenDimension = Math.max(metrics.heightPixels, metrics.widthPixels);
        this.coreService = coreService;
        this.uiHandler = new MapUiHandler(settings);
        // The UI handler listens to the position source and to both map controllers, so it keeps
        // receiving events whichever controller is current.
        this.locationService.addListener(this.uiHandler);
        this.regularStrategy.addListener(this.uiHandler);
        this.simplifiedStrategy.addListener(this.uiHandler);
        this.gatewayCache = new GatewayCache(settings);
    }

    /**
     * The map's view drops the position it shows.
     */
    @Override
    public final void reset() {
        this.uiHandler.reset();
    }

    @Override
    public final void setWaypointState(HandlingWaypointState waypointState) {
        onHandlingWaypointState(waypointState);
    }

    /**
     * True while a map screen is attached; without one no view follows the position.
     */
    @Override
    public final boolean isTrackingEnabled() {
        return this.mapView != null;
    }

    /**
     * The map's view is handed the fix again, to show its accuracy.
     */
    @Override
    public final void updateAccuracy(double accuracyMeters, LocationInfo locationInfo) {
        // The accuracy value itself is not passed on; the handler is given the fix with false and
        // a zero angle.
        this.uiHandler.onLocationUpdate(false, locationInfo, 0f);
    }

    @Override
    public final boolean isNavigating() {
        return isRouteMode();
    }

    @Override
    public final void updateLocation(LocationFix fix) {
        onLocationFix(fix);
    }

    @Override
    public final TileIndex getTileIndex() {
        return getMap();
    }

    @Override
    public final List<RoutePositionMatcher> getSectionMatchers() {
        RouteDefinition route = getCurrentRoute();
        // Matchers are kept as long as the same route is current. A new route, or none at all,
        // clears them, and only warnings with a section id get one: a route with three warnings,
        // two of them with ids, yields two matchers.
        if (route != this.sectionsRoute) {
            this.sectionsRoute = route;
            this.sectionMatchers.clear();
            for (Warning warning : routeWarnings(route)) {
                if (warning.scAttributes.id != null) {
                    this.sectionMatchers.add(new RoutePositionMatcher(warning, false, new GeometricalCalculationsUtils(new DistanceMath(), new AngleMath(), new ProjectionMath())));
                }
            }
        }
        return this.sectionMatchers;
    }

    @Override
    public final SectionEntrySnapshot getSectionEntry(long warningId) {
        return this.gatewayCache.getGateway(warningId);
    }

    @Override
    public final void recordSectionEntry(WarningPair warning, long timestamp, double distance) {
        long id = warning.getWarning().id;
        // Entries are keyed by warning id, so a later entry for the same section replaces the
        // earlier one.
        synchronized (this.gatewayCache) {
            this.gatewayCache.gateways.put(id, new SectionEntrySnapshot(id, timestamp, distance, warning.isAhead()));
        }
    }

    @Override
    public final RouteDefinition getRoute() {
        return getCurrentRoute();
    }

    /**
     * The warnings the route carries, each along its section's shape, or along the route when it
     * has none. A route warning counts as ahead: the checker takes it only in view of the course.
     */
    @Override
    public final Collection<WarningPair> getWarnings() {
        RouteDefinition route = getCurrentRoute();
        List<WarningPair> pairs = new ArrayList<>();
        // The loop never runs for a null route, because routeWarnings returns an empty list then,
        // so route is not null inside it.
        for (final Warning warning : routeWarnings(route)) {
            // A section shape needs at least two points to form a line; a warning with one
            // landmark or none falls back to the whole route's landmarks.
            final LandmarkList line = warning.scAttributes.landmarks.size() > 1 ? warning.scAttributes.landmarks : route.routeData.landmarks;
            pairs.add(new WarningPair() {
                @Override
                public Warning getWarning() {
                    return warning;
                }

                @Override
                public boolean isAhead() {
                    return true;
                }

                @Override
                public Iterable<GeoPoint> getGeometry() {
                    return Arrays.asList(line.landmarks);
                }
            });
        }
        return pairs;
    }

    private static Collection<Warning> routeWarnings(RouteDefinition route) {
        // A missing route or a missing warning list both come back as an empty list, so callers
        // can loop over the result without null checks.
        WarningList warnings = route != null ? (WarningList) CompactObjectList.get(route.routeData.warnings) : null;
        return warnings != null ? warnings : Collections.<Warning>emptyList();
    }

    public final void addRouteListener(RouteUpdateListener h1) {
        // Registered listeners are called from onRouteComplete for every non-null route, after the
        // route is attached to the tile queue and the surroundings loader.
        this.listeners.add(h1);
    }

    @Override
    public final MapViewMode getViewMode() {
        return this.mapView != null?this.mapView.getViewMode():null;
    }

    @Override
    public final NavigationEvent getNavigationStatus() {
        return this.navigationState.getAlternatives();
    }

    @Override
    public final RouteData getRouteData() {
        return this.navigationState.getRouteData();
    }

    @Override
    public final RouteDefinition getCurrentRoute() {
        return this.navigationState.getRoute();
    }

    public final boolean setMode(MapManagerMode mode) {
        boolean cleared = false;
        // Only a switch into MAP_ONLY from any other mode, including the initial null, drops the
        // route and returns true; setting the same mode again or choosing ROUTE returns false.
        if(this.mode != mode && mode == MapManagerMode.MAP_ONLY) {
            this.navigationState.reset();
            cleared = true;
        }

        this.mode = mode;
        return cleared;
    }

    private boolean rerouteIfEnabled() {
        // Rerouting needs the preference to be on. A missing checker does not block it, but a
        // checker that is present must allow it.
        if(this.settings.getBoolean(RegistryKeys.AUTOREROUTING_ENABLED)) {
            AutoRerouteChecker checker = this.autoRerouteChecker;
            return checker != null && !checker.isRerouteAllowed()?false:this.recalculateCurrentRoute((Float)null);
        } else {
            return false;
        }
    }

    /**
     * Reroutes only when the current delay has passed since the last accepted call. Calls every 30
     * s push the count to 1, 2, 3 and 4, giving delays of 0, 0, 0 and 20 s; a gap of five minutes
     * or more resets the count.
     */
    public final void checkRerouteThrottle() {
        RouteRequestState throttle = this.rerouteThrottle;
        long now = SystemClock.elapsedRealtime();
        boolean result = now - throttle.lastUpdate > throttle.elapsedMs;
        if (result) {
            // retries within five minutes of each other are counted; past the first three each adds 20 s of delay
            if (now - throttle.lastUpdate < 300000L) {
                throttle.retryCount++;
            } else {
                throttle.retryCount = 0;
            }

            int freeRetries = 3;
            // For example, with retryCount 5 the delay is (5 − 3) × 20000 = 40000 ms; counts of up
            // to 3 give no delay.
            throttle.elapsedMs = Math.max(0, throttle.retryCount - freeRetries) * 20000L;
            throttle.lastUpdate = now;
        }

        if (result) {
            this.recalculateCurrentRoute((Float) null);
        }
    }

    public final boolean recalculateCurrentRoute(Float weight) {
        // Without a route in memory there is nothing to recalculate, and the method returns false.
        RouteDefinition currentRoute = this.navigationState.getRoute();
        boolean result = false;
        if(currentRoute != null) {
            SectionEntryBuilder declaration = new SectionEntryBuilder(currentRoute.response);
            // The new request is built from the current route's own response, with the builder's
            // reversed flag set.
            declaration.reversed = true;
            result = this.recalculateRoute(declaration.build(), weight);
        }

        return result;
    }

    public final boolean recalculateRoute(PointDeclaration declaration, Float weight) {
        // A null declaration, or one whose index equals 3, is refused with false before any job is
        // created.
        if(declaration != null && declaration.index != 3) {
            SectionEntryBuilder builder = new SectionEntryBuilder(declaration);
            if(declaration.limit == null) {
                // A missing limit is set to 1; an existing limit is kept.
                builder.setLimit(1);
            }

            // A null weight clears any weight carried over from the old request rather than
            // keeping it.
            if(weight != null) {
                builder.weight = weight.floatValue();
            } else {
                builder.weight = null;
            }

            // Once an alternative is confirmed, the along setting is dropped from the new request.
            if(this.isAlternativeConfirmed()) {
                builder.along = null;
            }

            boolean result = this.calculateRouteAsync(builder.build(), null, null, true);
            (new Object[1])[0] = result;
            // The result is true only when the job was started and a waypoint listener is
            // attached. Without a listener the method returns false even when the download was
            // submitted, and a failed start is shown as an error only to an attached listener.
            if(this.waypointListener != null) {
                if(result) {
                    this.waypointListener.onRouteRequested();
                    return true;
                }
                this.waypointListener.showError(ResourceIds.StringResources.waypoints_gps_error);
            }
        }

        return false;
    }

    @Override
    public final boolean shouldReroute(double offroutePercent, LocationInfo locationInfo) {
        // No reroute is considered while a route start, a pending job or a network job is
        // outstanding.
        if(!this.isBusy()) {
            boolean autoreroute;
            RouteRequestState throttle = this.rerouteThrottle;
            label48: {
                Float speed = locationInfo.accuracy;
                // A fix with no accuracy counts as good enough; a stated accuracy of 50 or more
                // blocks the reroute.
                if(speed != null && !(speed.floatValue() < 50.0F)) {
                    autoreroute = false;
                } else {
                    autoreroute = true;
                }

                if(autoreroute) {
                    speed = locationInfo.speed;
                    // When the throttle's enabled flag is set, the distance and speed checks are
                    // skipped. Otherwise, with accuracy 20, offroutePercent 80 and speed 15, the
                    // check passes, while speed 8 or 70 percent off route fails it.
                    if(throttle.enabled || offroutePercent > 70.0D && speed != null && speed.floatValue() > 10.0F) {
                        autoreroute = true;
                        break label48;
                    }
                }

                autoreroute = false;
            }

            if(autoreroute) {
                // Either the European preference alone is enough, or the general preference
                // together with a network connection. rerouteIfEnabled then still requires the
                // general preference.
                if(!throttle.preferences.getBoolean(RegistryKeys.EUROPEAN_AUTOREROUTING_ENABLED) && (!throttle.preferences.getBoolean(RegistryKeys.AUTOREROUTING_ENABLED) || !throttle.context.isConnected())) {
                    autoreroute = false;
                } else {
                    autoreroute = true;
                }

                if(autoreroute) {
                    return this.rerouteIfEnabled();
                }
            }
        }

        return false;
    }

    @Override
    public final void checkAutoReroute() {
        // Unlike shouldReroute, this skips the position and speed checks and applies only the busy
        // check and the preference checks.
        if(!this.isBusy()) {
            this.rerouteIfEnabled();
        }

    }

    public final boolean calculateRouteAsync(PointDeclaration declaration, String jobId, ResumableActivity activity, boolean startService) {
        // A request with a limit needs positions. The recorded track is used first, then the last
        // known fix as a one-element list. With neither, no job is started and false is returned.
        if(declaration.limit != null) {
            LocationInfoList locations = this.locationService.getTrack();
            if(locations.elements.length == 0) {
                LocationInfo location = this.locationService.getLastLocationInfo();
                if(location != null) {
                    locations = new LocationInfoList(new LocationInfo[]{location});
                }
            }

            if(locations.elements.length == 0) {
                return false;
            }

            declaration = (new SectionEntryBuilder(declaration)).setLocations(locations).build();
        }

        // The job is tracked under jobId and the activity so its result reaches this listener;
        // true means only that the job was submitted.
        this.worker.runTrackedJob(new RouteDownloadJob(declaration, this.locationService, this.navigationController, this.routeStore, this.logger, this.statsRecorder, startService), jobId, activity);
        return true;
    }

    public final boolean openRouteStore(String jobId, ResumableActivity activity) {
        // A stored route is loaded only when none is in memory, and only if the store yields a job
        // for it.
        if(this.navigationState.getRoute() == null) {
            Job<RouteDefinition> job = this.routeStore.loadStored();
            if(job != null) {
                // The current services are cleared before the load job runs, so tiles and
                // surroundings for an older route are not kept while it loads.
                this.stopServices();
                this.worker.runTrackedJob(job, jobId, activity);
                return true;
            }
        }

        return false;
    }

    /**
     * Readies the download of a new route, as openRouteStore readies a stored one: the old route,
     * its tiles and surroundings go, and the manager counts as busy (no reroute is asked for)
     * until the download job ends, also while it still waits for a position.
     */
    public final void startRouteDownload() {
        this.stopServices();
        this.worker.state.running = true;
    }

    public final void stopServices() {
        // Clears the route in the navigation state, the queued tile requests and the loaded
        // surroundings. The stored route files are left untouched; resetRoute removes those too.
        this.navigationState.reset();
        this.panel.reset();
        this.routeMapper.reset();
    }

    public final void resetRoute() {
        this.stopServices();
        RouteStore store = this.routeStore;
        // Besides the in-memory state, the stored routes, the pending declaration and the
        // confirmed-alternative flag are cleared as well.
        store.clearAll();
        store.setDeclaration((PointDeclaration)null);
        this.setAlternativeConfirmed(false);
    }

    @Override
    public final boolean isRouteMode() {
        return this.mode == MapManagerMode.ROUTE;
    }

    @Override
    public final TileIndex getMap() {
        return this.viewStrategy.getDefaultLayer();
    }

    @Override
    public final WarningListHolder getSourcePoint() {
        return this.overlays.sourcePoint;
    }

    @Override
    public final WarningListHolder getDestinationPoint() {
        return this.overlays.destinationPoint;
    }

    @Override
    public final Iterable<MapOverlay> getOverlays() {
        return Collections.unmodifiableCollection(this.overlays.items.values());
    }

    @Override
    public final void onHandlingWaypointState(HandlingWaypointState state) {
        WaypointListener listener = this.waypointListener;
        if (listener != null) {
            listener.onHandlingWaypointState(state);
        }
    }

    @Override
    public final boolean hasRoute() {
        PointDeclaration request = this.getRouteRequest();
        return request != null;
    }

    public final boolean isBusy() {
        WorkState state = this.worker.state;
        // Busy while a route start is flagged, a job is pending, or any network job is still
        // running.
        return state.running || state.pendingJob != null || !state.networkJobs.isEmpty();
    }

    public final void onRouteComplete(RouteDefinition routeDefinition, RouteUpdateType updateReason) {
        // A null route changes nothing, not even the started flag.
        if(routeDefinition != null) {
            this.clearRouteStarted();
            Object alternatives = null;
            RouteManager routeManager = this.navigationState;
            ArrayList disabledAlternatives = new ArrayList();
            // Reading the alternatives and updating the route happen under the route manager's
            // lock, so the alternatives cannot change between the two steps.
            synchronized(routeManager) {
                NavigationEvent currentAlternatives = routeManager.getAlternatives();
                if (currentAlternatives != null) {
                    Iterator<RouteDefinition> iterator = routeManager.getAlternatives().alternatives.iterator();

                    while (iterator.hasNext()) {
                        RouteSection alternative = iterator.next();
                        // Alternatives with the same route key as the new route are passed along
                        // as disabled, so the chosen route does not also appear as an alternative.
                        if (routeDefinition.route.key.equals(alternative.route.key)) {
                            disabledAlternatives.add(alternative);
                        }
                    }
                }

                (new StringBuilder("onRouteComplete --------------------------->>>>>>>>>: ")).append(alternatives).append(" (disabled ").append(alternatives).append(" set - check possible fuck ups)");
                routeManager.updateRoute(routeDefinition, disabledAlternatives, updateReason);
            }

            // These steps run after the lock is released. The tile queue and surroundings loader
            // get the route before the listeners are told, so listeners see it already attached.
            this.panel.attachRoute(routeDefinition);
            this.routeMapper.attachRoute(routeDefinition);
            this.notifyRouteListeners(routeDefinition, updateReason);
        }

    }

    private void notifyRouteListeners(RouteDefinition routeDefinition, RouteUpdateType updateType) {
        Iterator<RouteUpdateListener> iterator = listeners.iterator();

        while(iterator.hasNext()) {
            RouteUpdateListener listener = iterator.next();
            listener.onRouteUpdated(routeDefinition, updateType);
        }

    }

    private void clearRouteStarted() {
        this.worker.state.running = false;
    }

    public final PointDeclaration getRouteRequest() {
        RouteDefinition routeDefinition = this.navigationState.getRoute();
        // The in-memory route's response wins; only without a route does the store's pending
        // declaration count, which is what hasRoute tests.
        return routeDefinition != null?routeDefinition.response:this.routeStore.declaration;
    }

    public final void setRouteRequest(PointDeclaration request) {
        // A new request invalidates any earlier confirmation of an alternative.
        this.setAlternativeConfirmed(false);
        RouteStore store = this.routeStore;
        // Must run on the main thread; the declaration is both set as current and stored under the
        // store's next index.
        RouteStore.assertMainThread();
        store.setDeclaration(request);
        store.storeDeclaration(store.nextIndex(), request);
    }

    @Override
    public final void storePointFromDeclaration(PointDeclaration declaration) {
        RouteStore store = this.routeStore;
        // Needs a route in memory, since its id picks the file; without one this throws a
        // NullPointerException.
        int storeIndex = this.navigationState.getRoute().id;
        RouteStore.assertMainThread();
        store.setDeclaration(declaration);
        store.storeFileAsync(store.routeFile(storeIndex, "decl"), declaration, null);
    }

    @Override
    public final void onLocationFix(LocationFix fix) {
        this.panel.onLocationUpdate(fix);
    }

    public final boolean hasActiveRoute() {
        boolean result = false;
        if (this.navigationState.getRoute() != null) {
            result = true;
        } else if (this.routeStore.loadStored() != null) {
            result = true;
        }

        return result;
    }

    /**
     * The map screen's action for the route held in memory: continue it when there is an active
     * route, else download and navigate it without alternatives.
     */
    public final String getMemoryRoute() {
        return hasActiveRoute() ? MapViewActivity.ACTION_CONTINUE_NAVIGATING : MapViewActivity.ACTION_DOWNLOAD_AND_NAVIGATE_WITHOUT_ALTERNATIVES;
    }

    @Override
    public final void onError(Job job, JobException exception) {
        // A route download that failed on the connection while no route is held is retried once
        // through recalculateRoute, using the request built from the job's own store field.
        if(job instanceof RouteDownloadJob && exception instanceof ConnectionException && this.navigationState.getRoute() == null) {
            this.recalculateRoute(((RouteDownloadJob)job).routeStore.build(), null);
        }

        // The started flag is cleared on every error, including after the retry has been
        // submitted.
        this.clearRouteStarted();
    }

    @Override
    public final void onComplete(Job job) {
        super.onComplete(job);
        // jobCallback is told when a route download job completes without a result.
        if(this.jobCallback != null && job instanceof RouteDownloadJob) {
            this.jobCallback.onComplete();
        }

    }

    public final void cancelJobs() {
        // Queued worker jobs are dropped and both map controllers cancelled, so neither keeps
        // downloading after a switch.
        this.worker.clearPending();
        this.simplifiedStrategy.cancel();
        this.regularStrategy.cancel();
    }

    @Override
    public final TileRefreshFilter getDataModel() {
        return this.viewStrategy.getInfo();
    }

    @Override
    public final TileIndexView getTile(byte level) {
        return this.viewStrategy.getLayer(level);
    }

    @Override
    public final byte requestTile(byte level, BoundingBox bounds) {
        // Outside the throttle interval the current controller is kept as it is.
        if(this.tileThrottle.isIntervalElapsed()) {
            // the simplified maps serve route mode unless full surroundings are enabled or available
            MapController nextStrategy = this.regularStrategy;
            if(this.mode != MapManagerMode.MAP_ONLY) {
                boolean surroundingsAvailable = this.settings.getBoolean(RegistryKeys.TRIP_SURROUNDINGS_ABROAD) || this.connectionMonitor.isConnected();
                if(!surroundingsAvailable) {
                    nextStrategy = this.simplifiedStrategy;
                }
            }

            // The old controller is released only on an actual switch, so repeated calls with the
            // same choice keep its data.
            if(nextStrategy != this.viewStrategy) {
                this.viewStrategy.release();
            }

            this.viewStrategy = nextStrategy;
        }

        // The level goes in a one-element array so applyPatch can write back a different level;
        // the caller receives tiles[0], which is the input level if it was left unchanged.
        byte[] tiles = new byte[]{level};
        if(this.viewStrategy.applyPatch(tiles, bounds)) {
            // Only one tile download runs at a time; the job's listener removes it from the set on
            // finish or failure, which lets the next request start another.
            synchronized(this.pendingJobs) {
                if(this.pendingJobs.isEmpty()) {
                    Job<Void> job = this.viewStrategy.startDownload();
                    this.pendingJobs.add(job);
                    job = this.worker.submitJob(job, new MapManagerJobListener() {
                        public final void onJobFailed(Job job, JobException exception) {
                            pendingJobs.remove(job);
                        }

                        public final void onJobFinished(Job job, Object payload) {
                            pendingJobs.remove(job);
                        }
                    });
                    this.pendingJobs.remove(job);
                }
            }
        }

        return tiles[0];
    }

    public final boolean isAlternativeConfirmed() {
        // Persisted in the route store's preferences, defaulting to false; setRouteRequest and
        // resetRoute clear it, and while it is set, recalculateRoute drops the along setting.
        return this.routeStore.prefs.getBoolean("prefs.alternative.confirmed", false);
    }

    public final void setAlternativeConfirmed(boolean confirmed) {
        // commit writes synchronously, so the flag is on disk before the method returns.
        this.routeStore.prefs.edit().putBoolean("prefs.alternative.confirmed", confirmed).commit();
    }

    @Override
    public final UiListener getUiListener() {
        return this.uiHandler;
    }
    /**
     * Entering MAP_ONLY from another mode drops the current route; see setMode.
     */
    public enum MapManagerMode {
        MAP_ONLY,
        ROUTE;
    }

    public interface MapManagerCallback {
        void onComplete();
    }
}
