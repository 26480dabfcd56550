package com.welrira.ui.glmap;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteOptions;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.services.context.ContextService;
import com.welrira.services.map.MapViewMode;
import com.welrira.services.navigation.RouteSection;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.legacy.R;
import com.welrira.light.LightManagerBase;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.controller.UserTutorialManager;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.model.SelectedPointModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen from the home menu's Map button: the service's map controller shows its GL
 * presenter's surface, the surface's renderer draws frames of the tiles the camera sees, the camera
 * follows the GPS position, turns to its heading and zooms in on a pinch, the screen stays lit at
 * the user's brightness, a tap on the map picks the place under it, and the routes downloaded for
 * the map are drawn and the one the user picks is taken, a route by bike shows the position as a
 * bike; choosing a point shows its hint until the map is pressed; at night the map is drawn in the
 * night colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
public class MapScreenStartTest {

    @Rule
    public final TestName test = new TestName();

    private StandInServer server;
    private ContextService service;
    private MapViewActivity map;
    private GlMapPresenter presenter;
    private GLSurfaceView surface;
    private GlSurfaceRecorder gl;

    @Before
    public void openMapScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accountsFile = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts.Account account = new Accounts(accountsFile).create();
        server = new StandInServer(new File("stubs/server/data"), accountsFile);
        int port = server.start(0);
        DefaultRegistry settings = new DefaultRegistry(app);
        settings.putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + port);
        // The map opens where the user was last, over Castle Square, 20 km high.
        settings.putLong(RegistryKeys.LAST_KNOWN_LOCATION, new GridPoint(52.2477, 21.0136).pack());
        settings.putFloat(RegistryKeys.MAP_ZOOM_EXPLICIT_VALUE, 10f);
        settings.putBoolean(RegistryKeys.NIGHT_VISION, test.getMethodName().startsWith("night"));
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        service = Robolectric.buildService(ContextService.class).create().get();
        service.credentialStore.saveCredentials(account.cert, account.id, false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                service.onBind(new Intent(app, ContextService.class)));
        // The route tests open the map to show a route from Central Station to Castle Square, with
        // its alternatives, as the route settings leave it for the map; the bike route's of the
        // route type Bike (5).
        boolean route = test.getMethodName().startsWith("route");
        if (route) {
            service.mapManager.setRouteRequest(new PointDeclaration(new WaypointList(new Waypoint[] {
                    new Waypoint(new PointLocation(new GridPoint(52.2297, 21.0035))), new Waypoint(new PointLocation(new GridPoint(52.2477, 21.0136)))}),
                    new LocationInfoList(new LocationInfo[0]), null, 1, test.getMethodName().contains("Bike") ? 5 : null,
                    new RouteOptions(false, false, null, false), null, true, null, null));
        }
        Intent intent = route ? MapViewActivity.downloadAndDisplayIntent(app) : test.getMethodName().startsWith("pointChoice")
                ? MapViewActivity.browseOrChoosePointIntent(app, 0, true) : MapViewActivity.browseMapIntent(app);
        map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !service.initialized; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        presenter = (GlMapPresenter) service.mapController.viewHolder;
        surface = (GLSurfaceView) presenter.containerHolder.container.getChildAt(0);
        gl = Shadow.extract(surface);
        GlesRecorder.calls.clear();
        GlesRecorder.drawnWith.clear();
        gl.renderer.onSurfaceCreated(null, null);
        gl.renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        // Each frame asks the map manager for the tiles the camera sees; they come from the
        // server, are built on the tile thread and drawn by the frames after.
        for (int i = 0; i < 200 && !drawn(); i++) {
            gl.drawFrame();
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Native graphics, so that the label font's glyphs have their widths. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapScreenDrawsTheTilesTheCameraSees() {
        assertFalse(map.isFinishing());
        assertSame(presenter.containerHolder.glView, surface);
        assertSame(presenter.containerHolder.renderer, gl.renderer);
        // 20 km high the camera sees level 12 tiles; the one under the centre came from the
        // server and its road (through Castle Square and its neighbours) is drawn.
        GeoPoint center = presenter.getCenter();
        assertEquals(52.2477, center.getLatitude(), 1e-4);
        assertFalse(service.mapManager.getTile((byte) 12).isMissing(TileIdentifier.fromPoint((byte) 12, center).code));
        assertTrue(drawn());
        // The road's names in the tile's label layer are laid out (once a second) and drawn as
        // text quads with the labels' program, from the label font's atlas: its texture was
        // allocated and the glyph rows uploaded into it.
        assertTrue(GlesRecorder.calls.contains("glTexImage2D atlas"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GlesRecorder.drawnWith.clear();
        gl.drawFrame();
        assertTrue(GlesRecorder.drawnWith.stream().anyMatch(v -> v.contains("corner.y * uAspect")));
    }

    @Test
    public void tapOnTheMapPicksThePlaceUnderIt() throws Exception {
        List<LocationFix> shown = new ArrayList<>();
        presenter.selectionState.formatter.listener = new RouteInfoFormatter.LabelListener() {
            @Override
            public void onLocationShown(LocationFix fix) {
                shown.add(fix);
            }

            @Override
            public void onPlaceShown() {
            }
        };
        // A tap where the renderer's camera shows Castle Square.
        Point square = presenter.camera.getScreenPoint(new GridPoint(52.2477, 21.0136));
        gl.tap(surface, square);

        // No marker there: the tapped point is selected and described by the road under it, its
        // address and its town's region.
        SelectedPointModel selected = presenter.selectionState.routeInfo;
        assertTrue(selected.pending);
        assertEquals(52.2477, selected.getDataSource().getLatitude(), 2e-4);
        assertEquals(21.0136, selected.getDataSource().getLongitude(), 2e-4);
        assertEquals(1, shown.size());
        assertArrayEquals(new String[] {"Riverton Road", "Riverton"}, shown.get(0).addressLines);
        assertEquals("Riverton", presenter.selectionState.formatter.regionModel.region);
    }

    /** A GPS fix at the point, followed by two seconds of frames. */
    private Location fixAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setSpeed(10f);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(service.locationProvider.implementation.getLooper()).idle();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 40; i++) {
            gl.drawFrame();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return fix;
    }

    @Test
    public void cameraFollowsThePositionAndTurnsToItsHeading() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = fixAt(52.2385, 21.0175);
        GlesRecorder.calls.clear();
        gl.drawFrame();
        // The fix over Freedom Square reaches the map's view through the map manager's UI
        // handler; while tracking, the camera pans there over the next frames.
        assertEquals(52.2385, presenter.getCenter().getLatitude(), 1e-4);
        assertEquals(21.0175, presenter.getCenter().getLongitude(), 1e-4);
        // The frame draws the position marker and its accuracy ring, each a textured quad.
        assertEquals(2, GlesRecorder.calls.stream().filter(c -> c.equals("glDrawArrays 4")).count());

        // Driving on eastwards: while tracking, the camera turns to the fix's heading, a quarter
        // turn from north.
        assertEquals(0.0, presenter.camera.getTilt(), 1e-6);
        fix.setLongitude(21.0176);
        fix.setBearing(90f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(new Location(fix));
        shadowOf(service.locationProvider.implementation.getLooper()).idle();
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            gl.drawFrame();
        }
        assertEquals(Math.PI / 2, presenter.camera.getTilt(), 1e-3);
    }

    @Test
    public void routeAlternativesDownloadedForTheMapAreDrawnAndThePickedOneIsTaken() throws Exception {
        // The screen asked for the route with its alternatives; the route download's routes are
        // offered on the map.
        for (int i = 0; i < 200 && !routeDrawn("0.1 0.1 0.2"); i++) {
            gl.drawFrame();
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(MapViewMode.ALTERNATIVES, service.mapManager.getViewMode());
        List<RouteSection> routes = service.mapManager.navigationState.getAlternatives().routes;
        assertEquals(3, routes.size());
        assertTrue(routeDrawn("0.1 0.1 0.2"));
        // A frame also draws each route's pinpoints, its start and its destination: one icon quad
        // each, with the program of the map's labels and icons.
        GlesRecorder.drawnWith.clear();
        GlesRecorder.calls.clear();
        gl.drawFrame();
        // Each route's line is drawn in pieces, one per tile it crosses, in the routes' order.
        assertEquals(List.of(24, 6, 18, 18, 30, 6), routeLines());
        assertEquals(6, GlesRecorder.drawnWith.stream().filter(v -> v.contains("corner.y * uAspect")).count());

        // The screen offers them in its alternatives dialog (the map controller's alternatives
        // binder shows them there); the second one picked there becomes the route.
        android.app.Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(android.R.id.list) != null).findFirst().get();
        ListView list = dialog.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        for (int i = 0; i < 200 && service.mapManager.getCurrentRoute() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(MapViewMode.ROUTE, service.mapManager.getViewMode());
        assertEquals(routes.get(1).profile, service.mapManager.getCurrentRoute().profile);
        // Once stored, the picked route is the one line the frames draw: the second route's
        // two pieces, none of the others'.
        GlesRecorder.calls.clear();
        for (int i = 0; i < 200 && routeLines().isEmpty(); i++) {
            GlesRecorder.calls.clear();
            gl.drawFrame();
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of(18, 18), routeLines());
    }

    @Test
    public void routeByBikeShowsThePositionAsABike() throws Exception {
        // The routes by bike are offered in the screen's dialog; the download's progress closes.
        android.app.Dialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            gl.drawFrame();
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(android.R.id.list) != null).findFirst().orElse(null);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ShadowLooper.idleMainLooper();
        // At the start, the first of them is taken.
        fixAt(52.2297, 21.0035);
        ListView list = dialog.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        for (int i = 0; i < 200 && service.mapManager.getCurrentRoute() == null; i++) {
            gl.drawFrame();
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(4, service.mapManager.getCurrentRoute().getMarkerType());
        GlesRecorder.quadCorners.clear();
        gl.drawFrame();
        // The position marker is the bike pointer: the fourth of the location pointers (default,
        // walk, bus, bike) in their atlas, the cell right of and below the first; every other
        // quad of the frame shows its texture from its top left corner.
        assertEquals(1, GlesRecorder.quadCorners.stream().filter(c -> c[0] > 0 && c[1] > 0).count());
    }

    @Test
    public void nightMapIsDrawnInTheNightColours() {
        // The map opened at night clears each frame to the map data's night background.
        int night = presenter.services.getDataCache().getBackgroundColors().getNightColor();
        int day = presenter.services.getDataCache().getBackgroundColors().getDayColor();
        assertFalse((night & 0xFFFFFF) == (day & 0xFFFFFF));
        GlesRecorder.calls.clear();
        gl.drawFrame();
        assertTrue(GlesRecorder.calls.contains("glClearColor " + (night >> 16 & 0xFF) / 255f + " " + (night >> 8 & 0xFF) / 255f + " " + (night & 0xFF) / 255f));
    }

    @Test
    public void pointChoiceHintShowsUntilTheMapIsPressedAndOnlyOnce() {
        View hint = map.findViewById(R.id.tutorial_select);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(map.getString(R.string.select_point_hint), ((TextView) hint.findViewById(R.id.tutorial_content)).getText().toString());

        long now = SystemClock.uptimeMillis();
        map.findViewById(R.id.map_layout).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, hint.getVisibility());
        assertFalse(UserTutorialManager.isNotShown(UserTutorialManager.Type.MAP_SELECT_POINT, map));
    }

    @Test
    public void pinchZoomsTheCameraIn() throws Exception {
        for (int i = 0; i < 40; i++) {
            gl.drawFrame();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        double before = presenter.camera.getDistance();
        // Two fingers spread from 300 to 600 px apart (the pinch starts at 300): the map is shown
        // twice as large.
        long now = SystemClock.uptimeMillis();
        float x = surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f;
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(fingers(now + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 100));
        surface.dispatchTouchEvent(fingers(now + 20, MotionEvent.ACTION_MOVE, x, y, 150));
        surface.dispatchTouchEvent(fingers(now + 30, MotionEvent.ACTION_MOVE, x, y, 300));
        gl.drawFrame();
        ShadowLooper.idleMainLooper();
        surface.dispatchTouchEvent(fingers(now + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 300));
        gl.drawFrame();
        ShadowLooper.idleMainLooper();
        assertEquals(before / 2, presenter.camera.getDistance(), before / 100);
        assertEquals(before / 2 / 2000, presenter.zoomHolder.getActiveZoom().getZoom(), before / 100 / 2000);
    }

    /** Two fingers, each the given distance left and right of the point. */
    private static MotionEvent fingers(long time, int action, float x, float y, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[spread == 0 ? 1 : 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[properties.length];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -spread : spread);
            coords[i].y = y;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        return MotionEvent.obtain(time - 30, time, action, properties.length, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void screenStaysOnWithTheUsersBrightnessAfterATouch() {
        DefaultRegistry settings = new DefaultRegistry(map);
        settings.putBoolean(RegistryKeys.BACKLIGHT_BRIGHTNESS_TYPE, true);
        settings.putFloat(RegistryKeys.BACKLIGHT_BRIGHTNESS_DAY, 75f);
        LightManagerBase.touch(map);
        ShadowLooper.idleMainLooper();
        assertEquals(0.75f, map.getWindow().getAttributes().screenBrightness, 1e-6f);
        assertTrue((map.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** Whether a frame drew a route line in this colour. */
    private static boolean routeDrawn(String color) {
        return GlesRecorder.calls.contains("route line " + color);
    }

    /** The vertex counts of the route line pieces drawn since the calls were cleared. */
    private static List<Integer> routeLines() {
        List<Integer> lines = new ArrayList<>();
        for (int i = 0; i + 1 < GlesRecorder.calls.size(); i++) {
            if (GlesRecorder.calls.get(i).startsWith("route line")) {
                lines.add(Integer.valueOf(GlesRecorder.calls.get(i + 1).split(" ")[1]));
            }
        }
        return lines;
    }

    private static boolean drawn() {
        return GlesRecorder.calls.stream().anyMatch(c -> c.startsWith("glDrawElements"));
    }
}
