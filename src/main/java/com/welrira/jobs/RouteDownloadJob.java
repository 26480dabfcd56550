package com.welrira.jobs;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.model.stats.StatsRecorder;
import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.net.protocol.ProtocolHandler;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.request.RouteQuery;
import com.welrira.model.storage.TypedBundle;
import com.welrira.services.WorkIndicator;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.map.RouteStore;
import com.welrira.services.navigation.NavigationController;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.services.remote.RemoteSession;
import com.welrira.utils.RouteUpdateType;

import java.io.IOException;

/**
 * Requests a route for a point declaration, feeds each streamed alternative into the map store,
 * then applies the built result and records stats.
 */
public final class RouteDownloadJob extends NetworkJob {

    private final LiveTripsSource routeService;
    public final SectionEntryBuilder routeStore;
    private final NavigationController navigator;
    private final RouteStore mapService;
    private final EventLogger logger;
    private final StatsRecorder statsStore;
    private final boolean keepHistory;
    /**
     * Set at the start of executeRemote; the callback reports the elapsed time since the request from
     * it.
     */
    private long startTime;

    public RouteDownloadJob(PointDeclaration declaration, LiveTripsSource routeService, NavigationController navigator, RouteStore mapService, EventLogger logger, StatsRecorder statsStore, boolean keepHistory) {
        this.routeService = routeService;
        this.routeStore = new SectionEntryBuilder(declaration);
        this.navigator = navigator;
        this.mapService = mapService;
        this.logger = logger;
        this.statsStore = statsStore;
        this.keepHistory = keepHistory;
    }

    @Override
    public WorkIndicator.WorkType getWorkType() {
        return WorkIndicator.WorkType.DOWNLOADING_ROUTE;
    }

    @Override
    protected Object executeRemote(RemoteSession remoteSession) throws RemoteServiceException, IOException {
        startTime = System.currentTimeMillis();
        logger.log(LogCategory.ROUTE_HANDLING, "--haze--", "TripDownloadJob start performing operation");

        // Recent locations are attached only to a complete declaration, and only when there is at
        // least one; an empty list leaves the declaration as it is.
        if (routeStore.isComplete()) {
            LocationInfoList routeDownloadLimits = routeService.getTrack();
            if (routeDownloadLimits.elements.length > 0)
                routeStore.setLocations(routeDownloadLimits);
        }

        PointDeclaration point = routeStore.build();
        RemoteErrorHandler sink = new RemoteErrorHandler();
        RouteStore.AlternativesSink alt = mapService.createAlternativesSink(point, RouteUpdateType.OTHER);
        RouteCallback callback = new RouteCallback(sink, alt);
        remoteSession.send(new RouteQuery(point), callback);
        // Runs after the stream ends and before the route is applied or recorded, so anything
        // thrown here skips both.
        sink.throwIfErrorResponse(remoteSession);
        navigator.applyRoute(alt.build());
        this.statsStore.recordRoute(point, keepHistory);
        return null;
    }

    private final class RouteCallback extends ProtocolHandler {

        final RouteStore.AlternativesSink routeEntry;

        public RouteCallback(LiveRoutesOptions routeResult, RouteStore.AlternativesSink routeEntry) {
            super(routeResult);
            this.routeEntry = routeEntry;
        }

        @Override
        protected int getMessageCode() {
            return 131079;
        }

        @Override
        protected void onBundleStored(String identifier, TypedBundle bundle) {
            // Only bundles whose identifier starts with "route." are parsed as routes; all others
            // are ignored.
            if (identifier.startsWith("route.")) {
                // Taken before parsing, so the first logged figure covers building RouteData and
                // passing it to the sink.
                long alternativeRouteReceived = System.currentTimeMillis();
                RouteData routeData = new RouteData(bundle);
                this.routeEntry.onRoute(routeData);
                logger.log(LogCategory.ROUTE_HANDLING, "--haze--", "TripDownloadJob on alternative stored (this: %s ms; since request: %s ms, length: %s km)",
                        (System.currentTimeMillis() - alternativeRouteReceived),
                        (System.currentTimeMillis() - startTime),
                        routeData.getDistance()
                );
            }
        }
    }
}
