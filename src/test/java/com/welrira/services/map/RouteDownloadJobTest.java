package com.welrira.services.map;

import android.app.Application;
import android.os.Looper;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.events.EventBus;
import com.welrira.jobs.NetworkJob;
import com.welrira.jobs.RouteDownloadJob;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.request.LiveRoutesRequest;
import com.welrira.services.remote.RemoteSession;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.utils.RouteUpdateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Route download: the route the stand-in server computes for a declaration is
 * streamed into the RouteStore, written under a fresh index and handed to navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDownloadJobTest {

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

    private Application app;
    private StandInSession session;
    private RouteStore store;
    /** Not read: the declaration has no limit, so the job attaches no track. */
    private LiveTripsSource track;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new StandInSession(app);
        store = new RouteStore(app, FILES, null, ClientEventLogger.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    private static Waypoint at(double lat, double lon) {
        return new Waypoint(new PointLocation(new GridPoint(lat, lon)));
    }

    @Test
    public void downloadedRouteIsStoredUnderANewIndexAndApplied() throws Exception {
        PointDeclaration declaration = new PointDeclaration(new WaypointList(new Waypoint[] { at(52.2297, 21.0122), at(52.2477, 21.0136) }),
                new LocationInfoList(new LocationInfo[0]), null, 0, null, null, null, null, null, null);
        final NavigationEvent[] applied = new NavigationEvent[1];
        RouteDownloadJob job = new RouteDownloadJob(declaration, track, event -> applied[0] = event, store,
                ClientEventLogger.getInstance(), (point, keep) -> { }, false);
        job.remoteConnection = session.scheduler;

        job.execute();
        store.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(applied[0]);
        assertEquals(1, store.getStoredIndex());
        assertTrue(store.routeFile(1, "decl").exists());
    }

    /** The live routes reply comes later, to the options the request was sent with. */
    @Test
    public void liveRoutesReplyForTheRouteTokenRunsFromTheLastLocationToTheWaypointsLeft() throws Exception {
        PointDeclaration declaration = new PointDeclaration(new WaypointList(new Waypoint[] { at(52.20, 21.00), at(52.21, 21.00), at(52.21, 21.02) }),
                new LocationInfoList(new LocationInfo[0]), null, 0, null, null, null, null, null, null);
        final NavigationEvent[] applied = new NavigationEvent[1];
        RouteDownloadJob download = new RouteDownloadJob(declaration, track, event -> applied[0] = event, store,
                ClientEventLogger.getInstance(), (point, keep) -> { }, false);
        download.remoteConnection = session.scheduler;
        download.execute();
        store.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        final RouteData route = applied[0].routes.get(0).route;

        // On the second leg, past the first turn.
        final LocationInfoList track = new LocationInfoList(new LocationInfo[] {
                new LocationInfo(new GridPoint(52.2101, 21.005), 10f, 90f, 5f, new Date(), 5f, new Date(), new Date(), null) });
        final List<TypedBundle> received = new ArrayList<>();
        final List<BaseResponse.Status> statuses = new ArrayList<>();
        LiveRoutesOptions options = new LiveRoutesOptions() {
            @Override public void onResponseStatus(BaseResponse response, BaseResponse.Status status) { statuses.add(status); }
            @Override public void onDataReceived(String name, TypedBundle bundle) { received.add(bundle); }
            @Override public void onIdle() { }
        };
        NetworkJob<Void> live = new NetworkJob<Void>() {
            @Override
            protected Void executeRemote(RemoteSession remote) throws IOException {
                remote.send(new LiveRoutesRequest(track, route.key, null), options);
                return null;
            }
        };
        live.remoteConnection = session.scheduler;
        live.execute();

        assertEquals(List.of(BaseResponse.Status.STARTED, BaseResponse.Status.COMPLETED), statuses);
        RouteData current = new RouteData(received.get(0).getBundle("current.route"));
        assertEquals(route.key, current.key);
        assertEquals(0, received.get(0).getBundleArray("live.routes").length);
        // From the location straight to the last waypoint: about 1.0 km of the route's 2.5 km.
        assertEquals(52.2101, current.landmarks.getLandmark(0).getLatitude(), 1e-4);
        assertTrue(current.length > 950 && current.length < 1100);
    }
}
