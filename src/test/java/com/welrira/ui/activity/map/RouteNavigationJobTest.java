package com.welrira.ui.activity.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.model.planner.RoutePlanBuilder;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.gps.GpsStatusLocationManagerShadow;
import com.welrira.services.map.MapViewMode;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.core.RouteSettingsPreviewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.fragments.RouteListFragment;
import com.welrira.ui.activity.misc.ManeuverListAdapter;
import com.welrira.ui.activity.misc.ParkingsItem;
import com.welrira.ui.activity.misc.RouteDescriptionAndTurnsActivity;
import com.welrira.ui.glmap.GlSurfaceRecorder;
import com.welrira.ui.glmap.GlesRecorder;
import com.welrira.ui.activity.menus.settings.CallForHelpActivity;
import com.welrira.ui.activity.menus.settings.SettingsAccountServicesActivity;
import com.welrira.ui.controller.SliderMenuAction;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.workflow.util.MultiRouteSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigation to a place of the home menu against the stand-in server, with GPS fixes from the
 * location manager: the route options are chosen, the server's route is offered and taken, and
 * the map screen guides along it in its route mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManagerShadow.class)
public class RouteNavigationJobTest {

    private StartedApp run;
    private LocationManager locations;
    private GlSurfaceRecorder gl;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        locations = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        run.service.locationProvider.implementation.quit();
        run.stop();
    }

    /** A GPS fix heading north at 50 km/h, a second after the last. */
    private void fix(double lat, double lon) {
        fix(lat, lon, 50);
    }

    /** A GPS fix heading north at this speed in km/h, a second after the last. */
    private void fix(double lat, double lon, float kmh) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(kmh / 3.6f);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        SystemClock.sleep(1000);
        shadowOf(locations).simulateLocation(location);
        shadowOf(run.service.locationProvider.implementation.getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A fix on the route without speed (the app trusts warnings only below 50 km/h), a second
     * after the last, then the map's frames as its GL thread draws them (they load the tiles
     * around the position).
     */
    private void calmFix(double lat) throws InterruptedException {
        SystemClock.sleep(1000);
        run.fix(lat, 21.0);
        for (int i = 0; i < 20; i++) {
            gl.drawFrame();
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The text of the screen's view, spaces plain. */
    private static String text(android.app.Activity screen, int viewId) {
        return text(screen.getWindow().getDecorView(), viewId);
    }

    private static String text(android.view.View screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString().replaceAll("\\p{Z}", " ");
    }

    /** The dialog of the screen that is shown now, with the view the dialog holds. */
    private static Dialog dialogOf(android.app.Activity screen, int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == screen && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * From a fix 1.1 km south of Castle Square, the home menu's place is chosen with the default
     * route options; the map screen offers the server's route and, once taken, navigates it.
     */
    private MapViewActivity navigateToCastleSquare() throws Exception {
        MapViewActivity map = navigateTo("Castle Square", 52.2000, 21.0, 52.21, 21.0);
        // The server's one route of the chosen type: 1.1 km at 50 km/h.
        assertEquals("Fastest \n[00:01] [1100 m]", offered);
        return map;
    }

    /** The title of the route the map offered. */
    private String offered;

    /** The map screen that navigateTo opened, which pauses while another screen shows over it. */
    private ActivityController<MapViewActivity> mapScreen;

    private MapViewActivity navigateTo(String place, double fromLat, double fromLon, double lat, double lon) throws Exception {
        MainMenuActivity home = run.home();
        fix(fromLat, fromLon);
        FavoriteLocation square = new FavoriteLocation(place, new Waypoint(new PointLocation(new GridPoint(lat, lon))));
        home.onPointSelected(new PointListItem(place, "Riverton", square, null, null, null, false, PointListItem.ItemType.DEFAULT));

        Intent preview = run.started(RouteSettingsPreviewActivity.class);
        RouteSettingsPreviewActivity options = run.open(preview);
        AlertDialog choice = (AlertDialog) dialogOf(options, android.R.id.button1);
        String choices = StartedApp.texts(choice.getWindow().getDecorView());
        assertTrue(choices, choices.startsWith("Waypoint to: " + place) && choices.contains("Fastest\nShortest\nOn foot"));
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(home).receiveResult(preview, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        ShadowLooper.idleMainLooper();

        mapScreen = run.openController(MapViewActivity.class, run.started(MapViewActivity.class));
        MapViewActivity map = mapScreen.get();
        takeOfferedRoute(map);
        StartedApp.waitFor(() -> run.service.mapManager.getCurrentRoute() != null);
        return map;
    }

    /** The map's alternatives dialog, once it shows: its first route is taken. */
    private void takeOfferedRoute(MapViewActivity map) throws InterruptedException {
        StartedApp.waitFor(10000, () -> dialogOf(map, android.R.id.list) != null);
        assertEquals(MapViewMode.ALTERNATIVES, map.getViewMode());
        ListView routes = dialogOf(map, android.R.id.list).findViewById(android.R.id.list);
        android.view.View route = routes.getAdapter().getView(0, null, routes);
        offered = ((TextView) route.findViewById(R.id.title)).getText().toString();
        routes.performItemClick(route, 0, 0);
    }

    /**
     * A free voice chosen on the drawer's voices page plays its own sample, and
     * speaks the route's arrival from its own phrase files.
     */
    @Test
    public void aChosenFreeVoicePlaysItsSampleAndSpeaksFromItsFiles() throws Exception {
        List<String> played = new CopyOnWriteArrayList<>();
        // What the media player is handed: the bytes of the file it plays.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                played.add(new String(new FileInputStream(fd).readAllBytes(), StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return "played " + played.size();
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainMenuActivity home = run.home();
        StartedApp.drawer(home, SliderMenuAction.MAIN_MENU_MANAGE_VOICES);
        SettingsAccountServicesActivity voices = run.open(run.started(SettingsAccountServicesActivity.class));
        StartedApp.waitFor(15000, () -> voices.findViewById(R.id.container).isShown());
        StartedApp.tapRow(voices.findViewById(R.id.container), "Olek");
        ((AlertDialog) StartedApp.dialog("Olek")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String changed = voices.getString(R.string.reader_voice_changed) + " Olek";
        StartedApp.waitFor(15000, () -> StartedApp.dialog(changed) != null && voices.findViewById(R.id.container).isShown());
        ((AlertDialog) StartedApp.dialog(changed)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartedApp.tapRow(voices.findViewById(R.id.container), "Olek");
        ((AlertDialog) StartedApp.dialog("Olek")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartedApp.waitFor(() -> !played.isEmpty());
        assertEquals(List.of(sample("common/olek.mp3")), played);

        navigateToCastleSquare();
        for (double lat : new double[] {52.2010, 52.2040, 52.2070, 52.2090, 52.2096}) {
            fix(lat, 21.0);
        }
        StartedApp.waitFor(() -> played.size() > 1);
        assertEquals(List.of(sample("common/olek.mp3"), sample("olek/arrival.mp3")), played);
    }

    private static String sample(String file) throws IOException {
        return new String(Files.readAllBytes(new File("stubs/server/data/voices", file).toPath()), StandardCharsets.ISO_8859_1);
    }

    /**
     * A route that the server finds leaving the country brings the map's route-abroad warning.
     */
    @Test
    public void routeOverTheBorderBringsTheAbroadWarning() throws Exception {
        MapViewActivity map = navigateTo("Over the border", 52.35, 14.55, 52.34, 14.05);
        StartedApp.waitFor(() -> dialogOf(map, R.id.route_surroundings) != null);
    }

    @Test
    public void chosenRouteIsGuidedInRouteModeWithDistanceTimeAndNextManeuver() throws Exception {
        MapViewActivity map = navigateToCastleSquare();
        assertEquals(MapViewMode.ROUTE, map.getViewMode());
        // Within the country: no route-abroad warning.
        assertEquals(null, dialogOf(map, R.id.route_surroundings));

        fix(52.2010, 21.0);
        // The destination, 1 km ahead, is the next maneuver; the route's time at 50 km/h.
        assertEquals("1000 m", text(map, R.id.turn_distance));
        assertEquals("1 km", text(map, R.id.odometer_dst));
        assertEquals("1 min", text(map, R.id.odometer_eta));
    }

    /**
     * Along the route the panel counts down to the destination with each fix; off the route a new
     * route is asked for from the position, offered and taken.
     */
    @Test
    public void guidancePanelFollowsTheFixesAndLeavingTheRouteBringsANewOne() throws Exception {
        MapViewActivity map = navigateToCastleSquare();
        List<String> shown = new ArrayList<>();
        for (int i = 2; i <= 8; i += 2) {
            fix(52.2000 + 0.0005 * i, 21.0);
            shown.add(text(map, R.id.turn_distance) + " / " + text(map, R.id.odometer_dst));
        }
        assertEquals(List.of("1000 m / 1 km", "900 m / 900 m", "800 m / 800 m", "650 m / 700 m"), shown);

        // 550 m east of the route: a new route is asked for from there and offered as the
        // first was; once taken, it leaves from the position.
        fix(52.2040, 21.0080);
        StartedApp.waitFor(10000, () -> dialogOf(map, android.R.id.list) != null);
        assertEquals(MapViewMode.ALTERNATIVES, map.getViewMode());
        ListView routes = dialogOf(map, android.R.id.list).findViewById(android.R.id.list);
        android.view.View route = routes.getAdapter().getView(0, null, routes);
        assertEquals("Fastest \n[00:01] [850 m]", ((TextView) route.findViewById(R.id.title)).getText().toString());
        routes.performItemClick(route, 0, 0);
        StartedApp.waitFor(() -> run.service.mapManager.getCurrentRoute() != null
                && run.service.mapManager.getCurrentRoute().routeData.landmarks.getLandmark(0).getLongitude() > 21.007);
        assertEquals(MapViewMode.ROUTE, map.getViewMode());
    }

    /**
     * Along the route the server's speed controls warn in turn: the camera in the warning bar,
     * then the section control ahead; on its road the speed limit sign of its category shows, and
     * inside it the average-speed bar counts its progress and, after 5 s, the average speed.
     */
    @Test
    @Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
    public void speedControlsOnTheRouteShowInTheWarningBarsWithTheRoadsSpeedLimit() throws Exception {
        MapViewActivity map = navigateToCastleSquare();
        GLSurfaceView surface = StartedApp.find(map.getWindow().getDecorView(), GLSurfaceView.class);
        gl = Shadow.extract(surface);
        gl.renderer.onSurfaceCreated(null, null);
        gl.renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        android.view.View limit = map.findViewById(R.id.speed_limit_icon);
        calmFix(52.2010);
        assertEquals(android.view.View.VISIBLE, map.findViewById(R.id.warning_bar).getVisibility());
        assertEquals("220 m", text(map.findViewById(R.id.warning_bar), R.id.warning_distance));
        assertEquals(android.view.View.GONE, limit.getVisibility());

        calmFix(52.2040);
        calmFix(52.2047);
        assertEquals("30 m", text(map.findViewById(R.id.warning_bar), R.id.warning_distance));

        // On the section's road: the road's name from the map, the route's label of it below.
        calmFix(52.2055);
        assertEquals("Meadow Avenue / Meadow Avenue / " + android.view.View.VISIBLE, text(map, R.id.info_major) + " / " + text(map, R.id.info_minor) + " / " + limit.getVisibility());
        android.view.View average = map.findViewById(R.id.asc_bar);
        assertEquals(android.view.View.VISIBLE, average.getVisibility());
        assertEquals("--", text(average, R.id.asc_speed));
        Thread.sleep(5000);
        calmFix(52.2070);
        assertTrue(text(average, R.id.asc_speed), text(average, R.id.asc_speed).matches("\\d+"));
        // Half the 445 m section passed, the rest of it as its distance.
        assertEquals(50, ((com.welrira.view.LinearProgressView) average.findViewById(R.id.asc_progress)).getProgress());
        assertEquals("220 m", text(average, R.id.warning_distance));
    }

    /**
     * To a place searched from the home menu, the route passes a few metres beside the section
     * control's road; inside the section the average-speed bar takes the warning bar's place and
     * counts down the distance left.
     */
    @Test
    @Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
    public void sectionControlOnTheRouteToASearchedPlaceShowsTheAverageSpeedBar() throws Exception {
        MainMenuActivity home = run.home();
        fix(52.1994, 21.0);
        TextView editor = home.findViewById(R.id.editor);
        shadowOf(home).clearNextStartedActivities();
        editor.setText("Central Library");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartedApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        StartedApp.waitFor(() -> map.findViewById(R.id.point_navigate) != null && map.findViewById(R.id.point_navigate).isShown());
        StartedApp.tap(map.findViewById(R.id.point_navigate));
        ((AlertDialog) StartedApp.dialog("Waypoint to: Central Library")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        takeOfferedRoute(map);
        StartedApp.waitFor(() -> run.service.mapManager.getCurrentRoute() != null);
        gl = GlSurfaceRecorder.drawn(StartedApp.find(map.getWindow().getDecorView(), GLSurfaceView.class));
        for (double lat : new double[] {52.2010, 52.2040, 52.2047, 52.2055}) {
            calmFix(lat);
        }
        android.view.View average = map.findViewById(R.id.asc_bar);
        assertEquals(android.view.View.VISIBLE, average.getVisibility());
        assertTrue(!map.findViewById(R.id.warning_bar).isShown());
        assertEquals("390 m", text(average, R.id.warning_distance));
        calmFix(52.2070);
        assertEquals("220 m", text(average, R.id.warning_distance));
    }

    /**
     * Guided east, on a road of the map off the route's line: the road's own limit is taken from
     * the map (its node towards which the driver goes), and its sign lights up while faster.
     */
    @Test
    @Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
    public void speedLimitOfTheMapsRoadOffTheRouteWarnsWhenFaster() throws Exception {
        MapViewActivity map = navigateTo("East Gate", 52.2000, 21.0, 52.2000, 21.0200);
        gl = GlSurfaceRecorder.drawn(StartedApp.find(map.getWindow().getDecorView(), GLSurfaceView.class));
        android.view.View limit = map.findViewById(R.id.speed_limit_icon);
        // The frames drawn there load the road's tile; the fixes find the road once it is in.
        for (int i = 0; i < 10 && !"Meadow Avenue".equals(text(map, R.id.info_major)); i++) {
            calmFix(52.2070);
        }
        assertEquals(android.view.View.VISIBLE, limit.getVisibility());
        assertEquals(null, limit.getBackground());
        fix(52.2075, 21.0, 80);
        fix(52.2080, 21.0, 80);
        assertEquals(R.drawable.speed_limit_highlight, shadowOf(limit.getBackground()).getCreatedFromResId());
    }

    /**
     * Calmly towards the route's speed camera, the panel asks whether it is still there in place
     * of the map buttons; the driver's confirmation goes to the server, whose thanks show.
     */
    @Test
    public void speedCameraAheadAsksForConfirmationThatReachesTheServer() throws Exception {
        MapViewActivity map = navigateToCastleSquare();
        android.view.View panel = map.findViewById(R.id.warning_confirmation_panel);
        SystemClock.sleep(1000);
        run.fix(52.2010, 21.0);
        StartedApp.waitFor(panel::isShown);
        assertTrue(!map.findViewById(R.id.map_buttons).isShown());
        assertEquals("Is the speed camera still here?", text(map, R.id.question));
        panel.findViewById(R.id.confirm).performClick();
        StartedApp.waitFor(10000, () -> "Thank you: warning 101 confirmed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!panel.isShown());
    }

    /**
     * The account's stored route through the points on 21.0 east, as the trip planner stores one,
     * navigated from the home menu's routes from a fix at its start.
     */
    private MapViewActivity navigateStoredRoute(double... lats) throws Exception {
        Waypoint[] stops = new Waypoint[lats.length];
        for (int i = 0; i < stops.length; i++) {
            stops[i] = new Waypoint(new PointLocation(new GridPoint(lats[i], 21.0)));
        }
        run.startService();
        StartedApp.waitFor(() -> run.service.remoteAuth.isLoggedIn());
        run.service.session.settings.storedRoutes.addRoute("Via the stop", RoutePlanBuilder.create(new WaypointList(stops),
                run.service.session.settings.remoteData.store.getRoutes(), new MultiRouteSettings(run.app)).build(), false);
        MainMenuActivity home = run.home();
        fix(lats[0], 21.0);
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RouteListFragment) {
                StartedApp.longClickOption(f.getView().findViewById(R.id.custom_list), 0, home.getString(R.string.route_menu_navigate));
            }
        }
        AlertDialog preview = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        takeOfferedRoute(map);
        StartedApp.waitFor(() -> run.service.mapManager.getCurrentRoute() != null);
        return map;
    }

    /**
     * Driven straight through the stop of a stored route, the panel counts down to the stop, then
     * on to the next waypoint, which guidance heads for.
     */
    @Test
    public void pastAStopGuidanceCountsDownToTheNextWaypoint() throws Exception {
        MapViewActivity map = navigateStoredRoute(52.1950, 52.2030, 52.2110);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i <= 7; i++) {
            fix(52.2000 + 0.0010 * i, 21.0);
            shown.add(text(map, R.id.turn_distance));
        }
        assertEquals(List.of("330 m", "220 m", "110 m", "0 m", "0 m", "650 m", "550 m", "440 m"), shown);
        assertEquals(52.2110, run.service.mapManager.getCurrentRoute().getActiveWaypoint().getLocationNode().getLatitude(), 1e-4);
    }

    /**
     * The map menu's turn list of a stored route through a stop shows the stop's row: its icon,
     * name and the time to it.
     */
    @Test
    public void turnListOfARouteThroughAStopShowsTheStop() throws Exception {
        MapViewActivity map = navigateStoredRoute(52.1950, 52.2030, 52.2110);
        fix(52.1960, 21.0);
        StartedApp.mapMenu(map, "SHOW MANOEUVRES");
        Activity turns = run.open(run.started(RouteDescriptionAndTurnsActivity.class));
        // The row after the route's summary lists the stops, 770 m (55 s) to this one.
        ListView rows = ((com.welrira.ui.activity.core.CoreListActivity) turns).getListView();
        android.view.ViewGroup stops = rows.getAdapter().getView(4, null, rows).findViewById(R.id.waypoints_container);
        assertEquals(1, stops.getChildCount());
        assertEquals("52.20300, 21.00000\n1 min\n", StartedApp.texts(stops.getChildAt(0)));
        assertEquals(android.view.View.VISIBLE, stops.getChildAt(0).findViewById(R.id.icon).getVisibility());
    }

    /**
     * A stored route through a stop, navigated from the home menu: leaving the route near the
     * stop, the map asks whether to go on to the stop or to the next waypoint; the next one
     * chosen, the new route leads there from the position.
     */
    @Test
    public void leavingTheRouteNearAStopOffersTheNextWaypoint() throws Exception {
        MapViewActivity map = navigateStoredRoute(52.2000, 52.2100, 52.2200);
        for (double lat = 52.2010; lat < 52.2080; lat += 0.0020) {
            fix(lat, 21.0);
        }
        // 350 m before the stop, slowly 270 m beside the route (too slow for a new route).
        SystemClock.sleep(1000);
        run.fix(52.2080, 21.0040);
        StartedApp.waitFor(() -> map.getSupportFragmentManager().findFragmentByTag("waypoint_switch_dialog") != null);
        Dialog choice = ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag("waypoint_switch_dialog")).getDialog();
        assertEquals("Route to\n52.21000, 21.00000\n52.22000, 21.00000\n", StartedApp.texts(choice.getWindow().getDecorView()));
        choice.findViewById(R.id.nextWaypoint).performClick();
        takeOfferedRoute(map);
        StartedApp.waitFor(() -> run.service.mapManager.getCurrentRoute() != null
                && run.service.mapManager.getCurrentRoute().getNextPoint().getLocationNode().getLatitude() > 52.219);
        assertEquals(52.2080, run.service.mapManager.getCurrentRoute().routeData.landmarks.getLandmark(0).getLatitude(), 1e-4);
    }

    /**
     * The map menu's route description lists the route to its destination, and its head-up
     * display shows the next maneuver and the speed with each fix, and flips.
     */
    @Test
    public void routeDescriptionListsTheRouteAndHudShowsTheNextManeuver() throws Exception {
        MapViewActivity map = navigateToCastleSquare();
        fix(52.2010, 21.0);
        StartedApp.mapMenu(map, "SHOW MANOEUVRES");
        Activity turns = run.open(run.started(RouteDescriptionAndTurnsActivity.class));
        String listed = StartedApp.texts(turns.getWindow().getDecorView());
        // The time and length left come from the guidance's progress: arrival time, 1000 m from
        // the fix on.
        assertTrue(listed, listed.startsWith("Manoeuvre list\nCastle Square\nFastest\n") && listed.endsWith(", 1 min\n1000 m\n"));
        // The destination's row: the time to it from the route's own times at its points.
        ListView rows = ((com.welrira.ui.activity.core.CoreListActivity) turns).getListView();
        String destination = StartedApp.texts(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows));
        assertTrue(destination, destination.endsWith("\n1min 12.0s / 1000 m\n"));

        StartedApp.mapMenu(map, "HUD");
        Activity hud = run.open(run.started(HUDActivity.class));
        fix(52.2015, 21.0);
        assertEquals("950 m", text(hud, R.id.maneuver_distance));
        assertEquals("50", text(hud, R.id.speed_value));
        // Its button mirrors the display for the windscreen.
        float scale = hud.findViewById(R.id.hud_container).getScaleY();
        StartedApp.tap(hud.getWindow().getDecorView(), hud.getString(R.string.hud_flip));
        assertEquals(-scale, hud.findViewById(R.id.hud_container).getScaleY(), 0f);
    }

    /**
     * The turn list's car parks row (as the car route's list builder puts it after the
     * destination) stays once the car parks near the destination have loaded, and lists them.
     */
    @Test
    public void turnListKeepsTheCarParksRowOnceTheCarParksHaveLoaded() throws Exception {
        MapViewActivity map = navigateToCastleSquare();
        StartedApp.mapMenu(map, "SHOW MANOEUVRES");
        Activity turns = run.open(run.started(RouteDescriptionAndTurnsActivity.class));
        ListView rows = ((com.welrira.ui.activity.core.CoreListActivity) turns).getListView();
        ((ManeuverListAdapter) rows.getAdapter()).insert(new ParkingsItem(), 1);
        StartedApp.waitFor(() -> StartedApp.texts(rows).contains("Station Parking"));
        ShadowLooper.idleMainLooper();
        assertTrue(StartedApp.texts(rows), StartedApp.texts(rows).contains("Station Parking"));
    }

    /**
     * On the route, from the map menu, also after its head-up display has been shown and left: the
     * arrival time goes by SMS to the number of the contact picked (at once, with no fix on the
     * route yet, and though the screen turned while picking), the parking place (level and spot)
     * is saved, and the call for help shows the position and dials 112.
     */
    @Test
    public void arrivalSmsToAPickedContactParkingPlaceAndCallForHelp() throws Exception {
        ShadowPackageManager packages = shadowOf(run.app.getPackageManager());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:")), new ResolveInfo());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:600100200")), new ResolveInfo());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")), new ResolveInfo());
        MapViewActivity map = navigateToCastleSquare();
        StartedApp.mapMenu(map, "HUD");
        StartedApp.back(StartedApp.next(mapScreen), mapScreen);
        // At once, before a fix on the route gives the odometer its arrival time.
        StartedApp.mapMenu(map, "SEND ARRIVAL SMS");
        Intent pick = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The screen turns while the picker is open.
        map = mapScreen.recreate().get();
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(List.of(ContactsContract.CommonDataKinds.Phone.NUMBER));
        contact.setResults(new Object[][] {{"600100200"}});
        Uri picked = Uri.parse("content://com.android.contacts/data/7");
        shadowOf(run.app.getContentResolver()).setCursor(picked, contact);
        shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
        Intent sms = shadowOf(map).getNextStartedActivity();
        assertEquals("sms:600100200", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("Sms notification message "));

        fix(52.2010, 21.0);
        StartedApp.mapMenu(map, "SAVE PARKING LOCATION");
        ShadowLooper.idleMainLooper();
        AlertDialog parking = (AlertDialog) dialogOf(map, R.id.parking_location_level);
        ((EditText) parking.findViewById(R.id.parking_location_level)).setText("-2");
        ((EditText) parking.findViewById(R.id.parking_location_spot)).setText("B14");
        parking.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("-2 B14", run.service.parkingManager.getLevel() + " " + run.service.parkingManager.getSpot());
        assertEquals(run.app.getString(R.string.parking_location_saved_toast), ShadowToast.getTextOfLatestToast());

        StartedApp.mapMenu(map, "DISTRESS");
        Activity help = run.open(run.started(CallForHelpActivity.class));
        assertEquals("N52°12'03.60\"\nE21°00'00.00\"", text(help, R.id.value));
        help.findViewById(R.id.call_for_help).performClick();
        assertEquals("tel:112", shadowOf(help).getNextStartedActivity().getDataString());
    }

    /**
     * Leaving the route's end, the map shows its destination buttons: save parking asks for the
     * parking place, new route opens the search and finish closes the map.
     */
    @Test
    public void atTheDestinationItsButtonsShowAndWork() throws Exception {
        MapViewActivity map = navigateToCastleSquare();
        android.view.View destination = map.findViewById(R.id.left_buttons);
        for (double lat = 52.2010; lat < 52.2101; lat += 0.0030) {
            fix(lat, 21.0);
            assertEquals(android.view.View.GONE, destination.getVisibility());
        }
        fix(52.2110, 21.0);
        assertEquals(android.view.View.VISIBLE, destination.getVisibility());
        assertEquals(android.view.View.VISIBLE, map.findViewById(R.id.finish).getVisibility());

        StartedApp.tap(destination, run.app.getString(R.string.save_parking_location_label));
        AlertDialog parking = (AlertDialog) dialogOf(map, R.id.parking_location_level);
        parking.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartedApp.tap(destination, run.app.getString(R.string.new_route));
        assertEquals(MapViewMode.SEARCH, map.getViewMode());
        StartedApp.tap(map.findViewById(R.id.right_buttons), run.app.getString(R.string.finish_route));
        assertTrue(map.isFinishing());
    }
}
