/*
 * Keeps the route call-out billboards for the map in step with the active route and its
 * alternatives. collectHazes finds the active section and decides whether to rebuild all pinpoint
 * items or only re-check their positions. It then submits a HazePrepareTask to a single worker
 * thread. The result comes back through the renderer's event queue into setBillboards, which
 * clears requestPending so a new request may start; at most one request is in flight at a time.
 * Taps are answered by mapping each labelled item's screen rectangle to its route id. Camera,
 * settings, icons and textures are pushed in through setters to the parts that use them.
 */
package com.welrira.opengl;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.welrira.crash.CrashReporter;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.opengl.hazes.HazeBillboard;
import com.welrira.opengl.hazes.HazeProvider;
import com.welrira.opengl.haze.LabelFilter;
import com.welrira.opengl.haze.LabelPlacing;
import com.welrira.opengl.haze.LabelRectProvider;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.PositionResolver;
import com.welrira.opengl.haze.RenderSettings;
import com.welrira.opengl.haze.VariantListener;
import com.welrira.opengl.picking.MapTapDispatcher;
import com.welrira.opengl.selection.AlternativeSelector;
import com.welrira.services.core.PerfStats;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.map.MapHost;
import com.welrira.services.map.MapViewMode;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;
import com.welrira.ui.navigator.tap.TapListener;
import com.welrira.utils.PinpointFactory;
import com.welrira.utils.PinpointProvider;
import com.welrira.utils.RectOverlapChecker;
import com.welrira.utils.ThreadFactories;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class HazesPreparer implements HazeProvider, MapTapDispatcher {
    private final CrashReportingErrorHandler hazeLogger;
    private final MapHost mapService;
    private final LabelPlacing hazeSource;
    private final LabelFilter routeHazeLocator;
    private final ExecutorService executor;
    private final EventLogger logger;
    private final ResourceHazeIconCache hazeIconSource;
    private final HazeInfoFactory hazeRenderer;
    private final HazeSpriteBuilder hazeMeshes;
    private final RendererCallbacks mainThread;
    final LabelRectProvider hazeCollector;
    /**
     * The last item list handed to a task. It is replaced when a request is submitted, and
     * dispatch reads it when answering taps.
     */
    List<PinpointItem> preparedHazes;
    private List<HazeBillboard> hazeBillboards;
    private RouteSection previousRoute;
    private List<RouteSection> previousRoutes;
    /**
     * Set when the lives setting changes and cleared by the next full rebuild.
     */
    private boolean forceRefresh;
    private NetLocation currentRouteId;
    private boolean alternativesMode;
    /**
     * Used only to log when the number of ready billboards changes.
     */
    private int renderedCount;
    /**
     * True from submission until setBillboards runs. While it is set, collectHazes starts no new
     * work.
     */
    private boolean requestPending;
    private boolean livesEnabled;
    Camera camera;
    /**
     * Limits position re-checks to one per 1000 ms.
     */
    private long lastRequestTime;

    HazesPreparer(PositionResolver positionResolver, VariantListener haze, RendererCallbacks taskQueue, AlternativeSelector updateObserver, Resources res, TapListener tapListener, LabelRectProvider labelRectProvider, MapHost mapService, CrashReporter crashReporter, EventLogger eventLogger) {
        super();
        hazeBillboards = new ArrayList<>();
        preparedHazes = new ArrayList<>();
        currentRouteId = null;
        // Overwritten from the view mode on every collectHazes.
        alternativesMode = true;
        renderedCount = 0;
        // One worker thread, so prepare tasks run one at a time in submission order.
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named("HazesPreparer", 1));
        hazeIconSource = new ResourceHazeIconCache(res);
        hazeRenderer = new HazeInfoFactory(hazeIconSource, res);
        hazeMeshes = new HazeSpriteBuilder(hazeIconSource);
        PinpointProvider pinpointProvider = new PinpointProvider(new PinpointFactory());
        RouteVariantIndex variantIndex = new RouteVariantIndex();
        GeometricalCalculationsUtils geometry = new GeometricalCalculationsUtils(new DistanceMath(), new AngleMath(), new ProjectionMath());
        HazeUpdater hazeUpdater = new HazeUpdater(geometry, variantIndex, updateObserver, pinpointProvider);
        logger = eventLogger;
        hazeSource = new LabelPlacer(hazeUpdater, positionResolver, haze, pinpointProvider);
        mainThread = taskQueue;
        routeHazeLocator = new HazeRepositionChecker(new RectOverlapChecker(), labelRectProvider,
            new ViewportRectVisitor(geometry), new SegmentHitVisitor(geometry, new GridBounds.CoordinateBuilder()));
        // Registers this object to answer map taps through dispatch.
        tapListener.setDispatcher(this);
        hazeCollector = labelRectProvider;
        this.mapService = mapService;
        hazeLogger = new CrashReportingErrorHandler(crashReporter);
    }

    @Override
    public final List<HazeBillboard> collectHazes(RouteSupport routeSupport) {
        boolean newRouteOrSegment = false;
        // In alternatives mode the route id comes from setRouteId; otherwise it is the current
        // section's profile, or null when there is no current section.
        alternativesMode = (mapService.getViewMode() == MapViewMode.ALTERNATIVES);
        RouteSection activeSection = null;
        NetLocation activeRouteId;
        if (alternativesMode) {
            activeRouteId = currentRouteId;
        } else {
            if (routeSupport.currentSection != null) {
                activeRouteId = routeSupport.currentSection.profile;
            } else {
                activeRouteId = null;
            }
        }

        // The active route is looked up in the current section, then in the remaining sections, then in the alternatives
        if (activeRouteId != null) {
            RouteSection routeSection = routeSupport.currentSection;
            List<RouteSection> segmentsLeft = routeSupport.sections;
            List<RouteDefinition> routesAlternatives = routeSupport.alternatives;
            if (routeSection != null && activeRouteId.equals(routeSection.profile)) {
                activeSection = routeSection;
            }

            if (activeSection == null && segmentsLeft != null) {
                for (RouteSection segment : segmentsLeft) {
                    if (activeRouteId.equals(segment.profile)) {
                        activeSection = segment;
                        break;
                    }
                }
            }

            if (activeSection == null && routesAlternatives != null) {
                for (RouteDefinition alternative : routesAlternatives) {
                    if (activeRouteId.equals(alternative.profile)) {
                        // RouteDefinition is assigned as a RouteSection here, so an alternative
                        // can become the active section.
                        activeSection = alternative;
                        break;
                    }
                }
            }
        }

        // Statistics are logged and reset at most once a minute
        PerfStats perfStats = PerfStats.getInstance();
        EventLogger statsLogger = logger;
        if (System.currentTimeMillis() > perfStats.lastLogTime + 60000L) {
            String stats = "getPositionedHazesCount: " + perfStats.positionedHazesCount + ", verifyHazesCount: " + perfStats.verifiedHazesCount
                    + ", findNewVariantsAndPinpointsCount: " + perfStats.variantsAndPinpointsCount;
            statsLogger.log(LogCategory.LIVE_TRIPS, "--haze--", stats);
            // The counters are zeroed after each log, so every line covers only the interval since
            // the previous one.
            perfStats.positionedHazesCount = 0;
            perfStats.verifiedHazesCount = 0;
            perfStats.variantsAndPinpointsCount = 0;
            perfStats.lastLogTime = System.currentTimeMillis();
        }

        // A section that is missing, not live, or has neither summary nor route info causes the
        // billboards to be released and the emptied list returned, with no request started.
        if (activeSection == null || !activeSection.live || activeSection.summary == null && activeSection.routeInfo == null) {
            clearHazes();
            return hazeBillboards;
        } else {
            // While a task is in flight nothing is recomputed, and previousRoute and
            // previousRoutes keep their earlier values.
            if (!requestPending) {
                List<RouteSection> routeSectionsWithActiveTraffic = collectRouteSegments(routeSupport);
                // activeSection is non-null here, so the route counts as new exactly when there
                // was no previous route or the previous profile differs.
                if (activeSection == null && previousRoute == null || activeSection != null && previousRoute != null && activeSection.profile.equals(previousRoute.profile)) {
                    newRouteOrSegment = false;
                } else {
                    newRouteOrSegment = true;
                }

                List<PinpointItem> changedHaz;
                // A full rebuild creates one item per section. With lives enabled, the active
                // section's own item is dropped.
                if (hasRouteChanged(routeSectionsWithActiveTraffic) || newRouteOrSegment || forceRefresh) {
                    forceRefresh = false;
                    logger.log(LogCategory.LIVE_TRIPS, "--haze--", "all routes with lives: %s", routeSectionsWithActiveTraffic.size());
                    final List<PinpointItem> newHazeInfo = buildRouteHazes(routeSectionsWithActiveTraffic, activeSection.profile);
                    changedHaz = livesEnabled ? excludeRoute(newHazeInfo, activeSection) : newHazeInfo;
                } else {
                    // Without a rebuild, existing items are re-checked against the sampler
                    // snapshot at most once a second; a null result submits nothing.
                    boolean repositionRequired = new Date().getTime() - lastRequestTime > 1000L;
                    changedHaz = null;
                    if (repositionRequired) {
                        lastRequestTime = (new Date().getTime());
                        changedHaz = routeHazeLocator.filter(preparedHazes, activeSection.sampler.snapshot);
                    }
                }

                if (changedHaz != null) {
                    // The items become preparedHazes before the task runs, so taps already see the
                    // new list.
                    preparedHazes = changedHaz;
                    requestPending = true;
                    logHazes(changedHaz);
                    final HazePrepareTask hazePrepareTask = new HazePrepareTask(hazeSource, this, changedHaz, hazeMeshes, mainThread, hazeLogger, activeSection, livesEnabled);
                    executor.submit(hazePrepareTask);
                }

                previousRoute = activeSection;
                // Recorded so that hasRouteChanged on the next call can compare against this
                // call's sections.
                previousRoutes = collectRouteSegments(routeSupport);
            }

            return hazeBillboards;
        }
    }

    @Override
    public final void clearHazes() {

        // Billboards are released and the same list object is emptied in place, so a caller still
        // holding the returned list sees it empty.
        for (HazeBillboard billboard : hazeBillboards) {
            billboard.release();
        }

        hazeBillboards.clear();
    }

    @Override
    public final void updateIcons(TextAtlas viewport) {
        // The new atlas goes to the icon cache, the sprite builder and the item factory alike.
        hazeIconSource.setTextAtlas(viewport);
        hazeMeshes.setViewport(viewport);
        hazeRenderer.setViewport(viewport);
    }

    @Override
    public final void updateTextures(TextStyleSet textStyleSet) {
        hazeMeshes.setTextStyles(textStyleSet);
    }

    @Override
    public final void setCamera(Camera camera) {
        // The same camera is shared by the placer, the reposition checker and tap dispatch.
        hazeSource.setCamera(camera);
        this.camera = camera;
        routeHazeLocator.setCamera(camera);
    }

    @Override
    public final void setViewport(RenderSettings renderSettings) {
        hazeSource.setSettings(renderSettings);
        routeHazeLocator.setListener(renderSettings);
    }

    @Override
    public final void setBillboards(List<HazeBillboard> incomingBillboards) {
        // A null list, sent after a failed task, keeps the current billboards. requestPending is
        // still cleared so the next collectHazes can try again.
        if (incomingBillboards != null) {
            if (renderedCount != incomingBillboards.size()) {
                logger.log(LogCategory.LIVE_TRIPS, "--haze--", "number of rendered ready haze billboards changed: %s -> %s", renderedCount, incomingBillboards.size());
                renderedCount = incomingBillboards.size();
            }

            hazeBillboards = incomingBillboards;
        }

        requestPending = false;
    }

    @Override
    public final void setLivesEnabled(boolean enabled) {
        // The flag is raised only when the value actually changes, and |= keeps a refresh that is
        // still pending. Example: false to true to false before the next rebuild still leaves it
        // set.
        forceRefresh |= enabled != livesEnabled;
        livesEnabled = enabled;
        routeHazeLocator.setActive(enabled);
    }

    @Override
    public final void dispatch(final Point mapTapped, final TapListener callback) {
        // The rectangles are computed on the renderer's event queue, and the result is posted to
        // the Android main looper for the callback.
        mainThread.queueEvent(new Runnable() {
            @Override
            public final void run() {
                final List<PinpointItem> liveList = new ArrayList<>();
                final Map appropriateKeyMap = new HashMap<>();

                for (PinpointItem pinpoint : preparedHazes) {
                    // Only items with both a position and a label take part in tap matching.
                    if (pinpoint.getPosition() != null && pinpoint.getLabel() != null) {
                        liveList.add(pinpoint);
                    }
                }

                for (Map.Entry hazeEntry : hazeCollector.computeRects(liveList, camera).entrySet()) {
                    // Keys are route ids, so when two items share a route id the later one's
                    // rectangle wins.
                    appropriateKeyMap.put(((PinpointItem) hazeEntry.getKey()).getRouteInfo().getRouteId(), hazeEntry.getValue());
                }

                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public final void run() {
                    callback.selectRoute(mapTapped, appropriateKeyMap);
                }});
            }
        });
    }

    @Override
    public final void setRouteId(NetLocation id) {
        currentRouteId = id;
    }

    /**
     * Builds a new list without the items whose route id equals the section's profile; the input
     * list is left unchanged.
     */
    private static List<PinpointItem> excludeRoute(List<PinpointItem> hazeInfos, RouteSection givenSection) {
        final List<PinpointItem> excludedList;
        excludedList = new ArrayList<>();
        NetLocation stripped = givenSection.profile;

        for (PinpointItem item : hazeInfos) {
            NetLocation profile = item.getRouteInfo().getRouteId();
            if (!profile.equals(stripped)) {
                excludedList.add(item);
            }
        }

        return excludedList;
    }

    /**
     * One item per section, in section order; a null input gives an empty list.
     */
    private List<PinpointItem> buildRouteHazes(List<RouteSection> routesInfo, NetLocation profile) {
        final List<PinpointItem> newHazeInfo = new ArrayList<>();

        if (routesInfo != null) {
            for (RouteSection routeSection : routesInfo) {
                final PinpointItem pinpointItem = hazeRenderer.createHaze(routeSection, alternativesMode, profile);
                newHazeInfo.add(pinpointItem);
            }
        }

        return newHazeInfo;
    }

    /**
     * Compares the two lists by profile. Both null gives false, one null gives true, and different
     * sizes give true. Otherwise the result is true only if a current profile is missing from the
     * previous list. Example: [A, B] against [B, A] gives false, and so does [A, A] against [A,
     * B].
     */
    private boolean hasRouteChanged(List<RouteSection> sectionsWithTrafficInfo) {
        if (sectionsWithTrafficInfo != null || previousRoutes != null) {
            if (sectionsWithTrafficInfo == null || previousRoutes == null) {
                return true;
            }

            if (sectionsWithTrafficInfo.size() != previousRoutes.size()) {
                return true;
            }

            for (RouteSection routeSection : sectionsWithTrafficInfo) {
                NetLocation profile = routeSection.profile;
                boolean found = false;

                for (RouteSection section : previousRoutes) {
                    if (section.profile.equals(profile)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The first section is the current one, or else the first remaining section. Alternatives are
     * appended only when a first section exists; otherwise the result is an empty list, never
     * null.
     */
    private static List<RouteSection> collectRouteSegments(RouteSupport resource) {
        List<RouteSection> visibleSegments = new ArrayList<>();
        RouteSection firstVisibleSection = resource.currentSection;
        if (firstVisibleSection == null && resource.sections != null && resource.sections.size() > 0) {
            firstVisibleSection = resource.sections.get(0);
        }

        if (firstVisibleSection != null) {
            visibleSegments.add(firstVisibleSection);
            List<RouteDefinition> routesUnderHazes = resource.alternatives;
            if (routesUnderHazes != null) {
                visibleSegments.addAll(routesUnderHazes);
            }
        }

        return visibleSegments;
    }

    private static void logHazes(List<PinpointItem> hazes) {
        if (hazes != null) {
            StringBuilder builder = new StringBuilder();
            for (PinpointItem item : hazes) {
                // Each entry gives the route id and quality, with text in place of a null quality.
                builder.append("pha --> route: [rt]: ").append(item.getRouteInfo().getRouteId().id).append(", [q]: ")
                    .append(item.getRouteInfo().getQuality() != null ? item.getRouteInfo().getQuality() :  "quality is null");
            }
        }
    }

    /**
     * Places the call-outs on the preparer's thread, then builds their billboards on the GL thread
     * and hands them back; on failure the crash is reported and the current billboards stay.
     */
    private static final class HazePrepareTask implements Runnable {
        private final LabelPlacing placing;
        private final HazesPreparer preparer;
        private final List<PinpointItem> items;
        private final HazeSpriteBuilder sprites;
        private final RendererCallbacks glThread;
        private final CrashReportingErrorHandler crashReporter;
        private final RouteSection section;
        /**
         * Receives the preparer's livesEnabled value at submission.
         */
        private final boolean fastMode;

        HazePrepareTask(LabelPlacing placing, HazesPreparer preparer, List<PinpointItem> items, HazeSpriteBuilder sprites,
                        RendererCallbacks glThread, CrashReportingErrorHandler crashReporter, RouteSection section, boolean fastMode) {
            this.placing = placing;
            this.preparer = preparer;
            this.items = items;
            this.sprites = sprites;
            this.glThread = glThread;
            this.crashReporter = crashReporter;
            this.section = section;
            this.fastMode = fastMode;
        }

        @Override
        public final void run() {
            try {
                // Runs on the preparer's worker thread; only sprite creation and the swap are
                // queued to the GL thread.
                final List<PinpointItem> placed = placing.updateLabels(items, section, fastMode);
                glThread.queueEvent(new Runnable() {
                    @Override
                    public final void run() {
                        List<HazeBillboard> billboards = sprites.createSprites(placed);
                        // Old billboards are released before the new list replaces them.
                        preparer.clearHazes();
                        preparer.setBillboards(billboards);
                    }
                });
            } catch (Exception e) {
                // Without queuing setBillboards(null), requestPending would stay set and
                // collectHazes would never submit again.
                crashReporter.onError(e);
                glThread.queueEvent(new Runnable() {
                    @Override
                    public final void run() {
                        preparer.setBillboards(null);
                    }
                });
            }
        }
    }
}
