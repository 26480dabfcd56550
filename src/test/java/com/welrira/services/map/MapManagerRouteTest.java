package com.welrira.services.map;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.welrira.ServerClock;
import com.welrira.core.jobs.state.JobStateTracker;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.events.EventBus;
import com.welrira.jobs.Job;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.core.NearbyCarParksLoader;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.gps.PositionListener;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.navigator.ManeuverVoiceGuide;
import com.welrira.ui.model.DownloadPercentModel;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.WorkIndicatorModel;
import com.welrira.ui.utils.jobs.DialogJobRunner;
import com.welrira.ui.utils.jobs.JobRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map manager's route job: a route asked for is computed by the stand-in server, its
 * alternatives reach navigation, and once one is chosen the map manager holds it as the current
 * route and loads the tiles along it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapManagerRouteTest {

    private static final EventBus FILES = new EventBus() {
        @Override
        public InputStream openInput(File file) throws java.io.IOException {
            return new FileInputStream(file);
        }

        @Override
        public OutputStream openOutput(File file) throws java.io.IOException {
            return new FileOutputStream(file);
        }
    };

    private static final ServerClock CLOCK = new ServerClock() {
        @Override public void setOffset(long offset) { }
        @Override public void prepare() { }
        @Override public long ageOf(long timestamp) { return 0; }
    };

    /** The last position the location service had; none unless a test sets one. */
    private LocationInfo lastLocation;
    private boolean rerouteAllowed = true;

    private final LiveTripsSource NO_TRACK = new LiveTripsSource() {
        @Override public boolean register(PositionListener listener) { return false; }
        @Override public boolean unregister(PositionListener listener) { return false; }
        @Override public LocationInfoList getTrack() { return new LocationInfoList(new LocationInfo[0]); }
        @Override public LocationInfo getLastLocationInfo() { return lastLocation; }
        @Override public void addListener(PositionListener listener) { }
        @Override public boolean removeListener(PositionListener listener) { return false; }
    };

    private StandInSession session;
    private MapManager manager;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        session = new StandInSession(app);
        DefaultRegistry settings = new DefaultRegistry(app);
        NetworkStateMonitor network = new NetworkStateMonitor(app);
        JobRunner jobs = new DialogJobRunner(app, session.scheduler, new JobStateTracker() {
            @Override public void onJobStarted(Job job) { }
            @Override public void onJobFinished(Job job) { }
        });
        MapWorker worker = new MapWorker(jobs, new WorkIndicatorModel(new Handler(Looper.getMainLooper())), new ErrorModel(app.getResources()));
        DiskMapCache regular = new DiskMapCache(app, false, request -> false, CLOCK);
        DiskMapCache simple = new DiskMapCache(app, true, request -> false, CLOCK);
        DownloadPercentModel percent = new DownloadPercentModel();
        manager = new MapManager(app, settings, FILES, network, worker, new RouteManager(NO_TRACK), NO_TRACK,
                new NearbyCarParksLoader(app, jobs), simple, regular, new MapTileManager(settings, simple, id -> true),
                new MapTileManager(settings, regular, id -> true), percent,
                new TileRequestQueue(app, settings, network, worker, regular, simple, percent), () -> rerouteAllowed);
        // The worker holds network jobs back until the start is over.
        worker.clearPending();
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    private static Waypoint at(double lat, double lon) {
        return new Waypoint(new PointLocation(new GridPoint(lat, lon)));
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void requestedRouteIsDownloadedChosenAndHeld() throws Exception {
        final NavigationEvent[] received = new NavigationEvent[1];
        manager.navigationController = event -> received[0] = event;
        PointDeclaration declaration = new PointDeclaration(new WaypointList(new Waypoint[] { at(52.2297, 21.0122), at(52.2477, 21.0136) }),
                new LocationInfoList(new LocationInfo[0]), null, 1, null, null, null, null, null, null);

        assertTrue(manager.calculateRouteAsync(declaration, null, null, false));
        NavigationEvent event = await(() -> received[0]);
        assertNotNull(event);
        assertEquals(1, event.routes.size());
        assertNull(manager.getCurrentRoute());
        await(() -> manager.isBusy() ? null : Boolean.TRUE);

        // The route files are written and the declaration committed before the choice.
        manager.routeStore.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The user takes the alternative: it is stored as the chosen route and opened.
        manager.routeStore.storeAlternatives(event.holder, event.routes.get(0).route.key);
        assertTrue(manager.openRouteStore(null, null));
        RouteDefinition route = await(manager::getCurrentRoute);

        assertNotNull(route);
        assertEquals(event.routes.get(0).route.key, route.routeData.key);
        assertSame(route, manager.navigationState.getRoute());
        assertSame(declaration.path.size(), manager.getRouteRequest().path.size());
        // The tile queue now follows the route.
        assertTrue(manager.panel.route == route);
    }

    /**
     * An off-route fix makes the voice guide ask the map manager for a new route: it is asked for
     * from the last location when the fix is accurate and automatic rerouting is allowed.
     */
    @Test
    public void offRouteFixAsksForANewRouteFromTheLastLocation() throws Exception {
        final List<NavigationEvent> received = new ArrayList<>();
        manager.navigationController = received::add;
        PointDeclaration declaration = new PointDeclaration(new WaypointList(new Waypoint[] { at(52.20, 21.00), at(52.21, 21.00) }),
                new LocationInfoList(new LocationInfo[0]), null, 1, null, null, null, null, null, null);
        assertTrue(manager.calculateRouteAsync(declaration, null, null, false));
        NavigationEvent first = await(() -> received.isEmpty() ? null : received.get(0));
        await(() -> manager.isBusy() ? null : Boolean.TRUE);
        manager.routeStore.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        manager.routeStore.storeAlternatives(first.holder, first.routes.get(0).route.key);
        assertTrue(manager.openRouteStore(null, null));
        await(manager::getCurrentRoute);
        manager.setMode(MapManager.MapManagerMode.ROUTE);
        ManeuverVoiceGuide guide = new ManeuverVoiceGuide(phrase -> false, manager, null, new DefaultRegistry(RuntimeEnvironment.getApplication()));

        // 1 km east of the route at 50 km/h; a 60 m accuracy is too poor, and a screen that
        // holds rerouting back keeps it from being asked.
        lastLocation = new LocationInfo(new GridPoint(52.205, 21.015), 13.9f, 90f, 60f, new Date(), 60f, new Date(), new Date(), LocationInfo.Provider.GPS);
        guide.onLocationInvalid(offRoute(lastLocation));
        rerouteAllowed = false;
        lastLocation = new LocationInfo(new GridPoint(52.205, 21.015), 13.9f, 90f, 5f, new Date(), 5f, new Date(), new Date(), LocationInfo.Provider.GPS);
        guide.onLocationInvalid(offRoute(lastLocation));
        assertFalse(manager.isBusy());

        rerouteAllowed = true;
        guide.onLocationInvalid(offRoute(lastLocation));
        assertTrue(manager.isBusy());
        NavigationEvent rerouted = await(() -> received.size() > 1 ? received.get(1) : null);
        GeoPoint start = rerouted.routes.get(0).route.landmarks.getLandmark(0);
        assertEquals(52.205, start.getLatitude(), 1e-5);
        assertEquals(21.015, start.getLongitude(), 1e-5);
        // The new request leads from the location to the route's second waypoint.
        assertEquals(Integer.valueOf(1), rerouted.holder.route.limit);
    }

    /** Attaching no route to the tile queue leaves it without a route instead of failing. */
    @Test
    public void attachingNoRouteLeavesTheQueueWithoutOne() {
        manager.panel.attachRoute(null);
        assertNull(manager.panel.route);
    }

    private static LocationFix offRoute(LocationInfo info) {
        LocationFix fix = new LocationFix();
        fix.position = new LocationFix.Update(info, info.location, 50f, 0f);
        return fix;
    }
}
