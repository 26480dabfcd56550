package com.welrira.services.context;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.audio.SoundItem;
import com.welrira.audio.SoundPriority;
import com.welrira.audio.SoundQueue;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NavigationCue;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteOptions;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.services.ProvideSettingsManagerStorageProviderFactory;
import com.welrira.services.ServicesModule;
import com.welrira.services.core.ManagerBinding;
import com.welrira.services.core.SoundDataStore;
import com.welrira.services.core.SettingsManager;
import com.welrira.services.gps.GpsStatusLocationManagerShadow;
import com.welrira.services.gps.PositionListener;
import com.welrira.services.map.MapManager;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.utils.RouteUpdateType;
import com.welrira.ui.components.StatisticsIntents;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.navigator.NavigatorAdapter;
import com.welrira.ui.navigator.RouteStop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs the app's service runs on the GPS fixes that the location manager gives: the snapped
 * position, guidance along a route from the stand-in server, the trip statistics and the driving
 * detection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManagerShadow.class)
public class LocationJobsTest {

    private Application app;
    private StandInServer server;
    private ContextService service;
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        File accounts = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts.Account account = new Accounts(accounts).create();
        server = new StandInServer(new File("stubs/server/data"), accounts);
        new DefaultRegistry(app).putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + server.start(0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Intent command = new Intent(app, ContextService.class).putExtra("param.activity_intent", new Intent(Intent.ACTION_MAIN));
        ServiceController<ContextService> controller = Robolectric.buildService(ContextService.class, command);
        service = controller.create().get();
        service.credentialStore.saveCredentials(account.cert, account.id, false);
        controller.startCommand(0, 1);
        service.initialize();
        await(() -> service.initialized ? Boolean.TRUE : null);
    }

    @After
    public void tearDown() throws Exception {
        service.locationProvider.implementation.quit();
        server.stop();
    }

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

    private static Waypoint at(double lat, double lon) {
        return new Waypoint(new PointLocation(new GridPoint(lat, lon)));
    }

    /** A GPS fix heading north at the given speed in km/h. */
    private void fix(double lat, double lon, float kmh) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(kmh / 3.6f);
        location.setBearing(0f);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        SystemClock.sleep(1000);
        shadowOf(locations).simulateLocation(location);
        shadowOf(service.locationProvider.implementation.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fixes before any route: each is snapped onto the road and held as the current position. */
    @Test
    public void gpsFixReachesTheSnappingControllerAsTheCurrentPositionAndSpeed() throws Exception {
        fix(52.2000, 21.0, 36f);
        fix(52.2004, 21.0, 54f);

        LocationFix last = service.mapManager.navigationState.lastFix;
        assertEquals(52.2004, last.position.locationInfo.location.getLatitude(), 1e-6);
        assertEquals(54f, last.position.speed, 0.01f);
        // No route is navigated, so the fix lies on none.
        assertFalse(last.isValid());
    }

    /**
     * A route from the stand-in server (north 1.1 km, then right): the fixes along it are snapped
     * onto its segments, the distance to the turn shrinks, and the turn is spoken just before it.
     */
    @Test
    public void navigationAlongARouteFollowsThePositionAndPromptsTheTurn() throws Exception {
        navigate(at(52.20, 21.00), at(52.21, 21.00), at(52.21, 21.02));
        final List<Integer> segments = new ArrayList<>();
        final List<Double> toTurn = new ArrayList<>();
        final List<RouteStop> nextStops = new ArrayList<>();
        service.navigator.addListener(new NavigatorAdapter() {
            @Override public void onLocationChanged(LocationFix fix) { segments.add(fix.segmentIndex); }
            @Override public void onRoutesUpdated(RouteStop[] stops, float speed) { toTurn.add(stops[0].distance); nextStops.add(stops[0]); }
        });
        final List<String> spoken = recordSpokenWords();
        // The voice the session chose after the log-in.
        SoundDataStore voices = service.audio.settings.voiceData;
        await(() -> voices.storage.getSelectedVoice() != null ? voices.getVoice(voices.storage.getSelectedVoice()) : null);

        for (int i = 0; i <= 19; i++) {
            fix(52.2000 + 0.0005 * i, 21.0, 50f);
        }

        assertEquals(20, segments.size());
        assertEquals(0, (int) segments.get(0));
        assertEquals(11, (int) segments.get(19));
        // The turn, 1.1 km ahead at the start, comes 55 m nearer with each fix.
        assertEquals(1.112, toTurn.get(0), 0.005);
        for (int i = 1; i < toTurn.size(); i++) {
            assertEquals(0.0556, toTurn.get(i - 1) - toTurn.get(i), 0.002);
        }
        RouteStop turn = nextStops.get(19);
        assertEquals(12, turn.descriptor.index);
        assertEquals(4, ((NavigationCue) turn.descriptor.payload).turn);
        // The voice has no distance words, so the turn is told when it is imminent, once.
        assertEquals(List.of("emma [turn, right, pause]"), spoken);
    }

    /**
     * When a live route is opened the live routes requester asks the server for the routes beside
     * it; the answer brings the same route again, from the last position, to the route listeners.
     */
    @Test
    public void openedLiveRouteIsAskedForAgainFromTheLastPosition() throws Exception {
        fix(52.2010, 21.0, 30f);
        final List<RouteDefinition> answered = new ArrayList<>();
        service.mapManager.addRouteListener((route, type) -> {
            if (type == RouteUpdateType.LIVE_ROUTE_REQUESTER) {
                answered.add(route);
            }
        });
        RouteDefinition opened = navigate(at(52.20, 21.00), at(52.21, 21.00), at(52.21, 21.02));

        RouteDefinition live = await(() -> answered.isEmpty() ? null : answered.get(0));
        assertEquals(opened.routeData.key, live.routeData.key);
        assertEquals(52.20, opened.routeData.landmarks.getLandmark(0).getLatitude(), 1e-5);
        assertEquals(52.2010, live.routeData.landmarks.getLandmark(0).getLatitude(), 1e-5);
    }

    /**
     * The trip statistics count the distance of the accepted fixes; the session reports them to
     * the screens every 3 s and stores them.
     */
    @Test
    public void tripIsTrackedAndItsDistanceReportedAndStored() throws Exception {
        final List<Intent> reports = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent);
            }
        }, new IntentFilter(StatisticsIntents.ACTION));

        // 6 fixes 55.6 m apart at 36 km/h: the first starts the trip, the next five add 278 m.
        // The statistics are stored with the first fix and again 15 s later.
        for (int i = 0; i < 6; i++) {
            if (i == 5) {
                SystemClock.sleep(15000);
            }
            fix(52.2000 + 0.0005 * i, 21.0, 36f);
        }
        SystemClock.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();

        Intent last = reports.get(reports.size() - 1);
        double reported = DataChunkParcelable.fromIntent(last, StatisticsIntents.EXTRA_STATISTICS).getBundle().getDouble("total.distance");
        assertEquals(278, reported, 2);
        SettingsManager.StorageProvider storage = ProvideSettingsManagerStorageProviderFactory.create(new ServicesModule()).get();
        Double stored = await(() -> {
            Double distance = storage.createStorage(app, ManagerBinding.DRIVING_STATS).getDouble("total.distance");
            return distance != null && distance > 0 ? distance : null;
        });
        assertEquals(reported, stored, 0.01);
    }

    /** The driving detection of the location service switches to driving on the fixes' speeds. */
    @Test
    public void drivingIsDetectedFromTheSpeedsOfTheFixes() throws Exception {
        GpsBasedActivityRecognizer recognizer = null;
        for (PositionListener listener : service.locationProvider.getListeners()) {
            if (listener instanceof GpsBasedActivityRecognizer) {
                recognizer = (GpsBasedActivityRecognizer) listener;
            }
        }
        fix(52.2000, 21.0, 4f);
        fix(52.2001, 21.0, 5f);
        assertTrue(recognizer.isUnknown());

        for (int i = 1; i <= 4; i++) {
            fix(52.2001 + 0.0003 * i, 21.0, 40f);
        }
        assertFalse(recognizer.isUnknown());
        assertFalse(recognizer.isNotDriving());
    }

    /**
     * The status poll that follows the first fix tells whether the sun is up there now; the
     * service's day/night state and the night mode setting follow it.
     */
    @Test
    public void dayAndNightFollowTheTimeAtThePositionAndTheNightModeSettingFollows() throws Exception {
        DefaultRegistry settings = new DefaultRegistry(app);
        settings.putBoolean(RegistryKeys.NIGHT_VISION, false);
        final List<Boolean> changes = new ArrayList<>();
        service.dayNightManager.addListener(changes::add);
        // On the equator where it is midnight now.
        double hoursUtc = (System.currentTimeMillis() % 86400000L) / 3600000.0;
        double midnight = ((-hoursUtc * 15) % 360 + 540) % 360 - 180;

        fix(0.0, midnight, 20f);
        await(() -> changes.isEmpty() ? null : Boolean.TRUE);

        assertEquals(List.of(false), changes);
        assertFalse(service.dayNightManager.isDay());
        assertTrue(settings.getBoolean(RegistryKeys.NIGHT_VISION));
    }

    /**
     * Takes a route through the waypoints from the stand-in server into navigation, as the map
     * screen does when the user accepts it.
     */
    private RouteDefinition navigate(Waypoint... waypoints) throws Exception {
        MapManager maps = service.mapManager;
        PointDeclaration declaration = new PointDeclaration(new WaypointList(waypoints), new LocationInfoList(new LocationInfo[0]), null, 1,
                null, new RouteOptions(false, false, null, true), null, null, null, null);
        maps.setRouteRequest(declaration);
        assertTrue(maps.calculateRouteAsync(declaration, null, null, true));
        // The map screen lets the held network jobs go.
        maps.worker.clearPending();
        NavigationEvent event = await(maps::getNavigationStatus);
        await(() -> maps.isBusy() ? null : Boolean.TRUE);
        maps.routeStore.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        maps.routeStore.storeAlternatives(event.holder, event.routes.get(0).route.key);
        assertTrue(maps.openRouteStore(null, null));
        RouteDefinition route = await(maps::getCurrentRoute);
        maps.setMode(MapManager.MapManagerMode.ROUTE);
        return route;
    }

    /** The words of each utterance the audio controller queues, with the voice's id. */
    private List<String> recordSpokenWords() {
        final List<String> spoken = new ArrayList<>();
        service.audio.soundQueue = new SoundQueue() {
            @Override public SoundItem findCachedSound(String name) { return null; }
            @Override public SoundItem enqueuePhrase(List<String> phrase, String voice, long expiry, SoundPriority priority, boolean clear) {
                spoken.add(voice + " " + phrase);
                return null;
            }
            @Override public void clear() { }
            @Override public void shutdown() { }
        };
        return spoken;
    }
}
