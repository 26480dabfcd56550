package com.welrira.ui.activity.menus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.model.planner.RoutePlanBuilder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.fragments.RouteListFragment;
import com.welrira.ui.activity.menus.fragments.TripPlannerActivity;
import com.welrira.ui.workflow.util.MultiRouteSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stored routes of the home menu: a route opens in the trip planner's editor, is renamed and
 * deleted from its menu, and stays listed when navigated from it; the route held in memory is
 * navigated from its preview; a route planned on the web site for the account comes with the status
 * poll, is offered in its dialog and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredRouteJobTest {

    private StartedApp run;
    private MainMenuActivity home;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private ListView routes() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RouteListFragment) {
                return f.getView().findViewById(R.id.custom_list);
            }
        }
        return null;
    }

    private void option(int label) {
        StartedApp.longClickOption(routes(), 0, home.getString(label));
    }

    /**
     * The row's Navigate option, then Forward in its route preview.
     */
    private void navigateForward() {
        option(R.string.route_menu_navigate);
        AlertDialog preview = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static WaypointList path(double... coordinates) {
        Waypoint[] points = new Waypoint[coordinates.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Waypoint(new PointLocation(new GridPoint(coordinates[2 * i], coordinates[2 * i + 1])));
        }
        return new WaypointList(points);
    }

    @Test
    public void storedRouteOpensIsRenamedAndDeleted() throws Exception {
        run.service.session.settings.storedRoutes.addRoute("Commute", new SectionEntryBuilder(path(52.2297, 21.0035, 52.2477, 21.0136), 1).build(), false);
        home = run.home();
        StartedApp.waitFor(() -> routes().getAdapter() != null && routes().getAdapter().getCount() == 1);

        routes().performItemClick(null, 0, 0);
        TripPlannerActivity planner = run.open(run.started(TripPlannerActivity.class));
        assertEquals("action.edit.route", planner.getIntent().getStringExtra("param.action"));
        assertEquals(run.service.session.settings.storedRoutes.getRoutes().get(0).getUuid().toString(), planner.getIntent().getStringExtra("param.route_uuid"));

        option(R.string.route_menu_rename);
        Dialog rename = StartedApp.dialog(home.getString(R.string.route_menu_rename));
        StartedApp.find(rename.getWindow().getDecorView(), EditText.class).setText("Work");
        ((android.app.AlertDialog) rename).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Work", run.service.session.settings.storedRoutes.getRoutes().get(0).getName());
        assertTrue(StartedApp.texts(routes().getAdapter().getView(0, null, routes())).contains("Work"));

        option(R.string.route_menu_delete);
        assertEquals(0, run.service.session.settings.storedRoutes.getRoutes().size());
    }

    @Test
    public void navigatedStoredRouteStaysListed() throws Exception {
        PointDeclaration commute = new SectionEntryBuilder(path(52.2297, 21.0035, 52.2477, 21.0136), 1).build();
        run.service.session.settings.storedRoutes.addRoute("Commute", commute, false);
        home = run.home();
        StartedApp.waitFor(() -> routes().getAdapter() != null && routes().getAdapter().getCount() == 1);

        navigateForward();
        // The map is asked to navigate the route, and the route stays among the stored ones.
        assertEquals(MapViewActivity.ACTION_DOWNLOAD_AND_NAVIGATE, run.started(MapViewActivity.class).getAction());
        assertEquals(commute, run.service.mapManager.getRouteRequest());
        assertEquals(1, run.service.session.settings.storedRoutes.getRoutes().size());
        assertEquals(1, routes().getAdapter().getCount());
    }

    @Test
    public void routeInMemoryIsNavigatedFromItsPreview() throws Exception {
        run.startService();
        StartedApp.waitFor(() -> run.service.remoteAuth.isLoggedIn());
        PointDeclaration kept = RoutePlanBuilder.create(path(52.2297, 21.0035, 52.2477, 21.0136),
                run.service.session.settings.remoteData.store.getRoutes(), new MultiRouteSettings(run.app)).build();
        // The map manager's route request, kept in memory with its alternative confirmed, heads the list.
        run.service.mapManager.setRouteRequest(kept);
        run.service.mapManager.setAlternativeConfirmed(true);
        home = run.home();
        StartedApp.waitFor(() -> routes().getAdapter() != null && routes().getAdapter().getCount() == 1);

        navigateForward();
        // No route is active yet: the map, given only its action, navigates the kept route without alternatives.
        android.content.Intent forward = run.started(MapViewActivity.class);
        assertEquals(MapViewActivity.ACTION_DOWNLOAD_AND_NAVIGATE_WITHOUT_ALTERNATIVES, forward.getAction());
        run.fix(52.2297, 21.0035);
        MapViewActivity map = run.open(forward);
        // The map offers the server's one route; it is taken.
        StartedApp.waitFor(10000, () -> map.getSupportFragmentManager().findFragmentByTag("alternatives_dialog") != null);
        ListView offered = ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag("alternatives_dialog")).getDialog().findViewById(android.R.id.list);
        assertEquals(1, offered.getAdapter().getCount());
        offered.performItemClick(offered.getAdapter().getView(0, null, offered), 0, 0);
        StartedApp.waitFor(() -> run.service.mapManager.getCurrentRoute() != null);
        assertEquals(kept.path, run.service.mapManager.getRouteRequest().path);
        assertTrue(map.getViewMode().isNavigation());

        // With the route active, the same Forward continues it.
        home = run.home();
        StartedApp.waitFor(() -> routes().getAdapter() != null && routes().getAdapter().getCount() == 1);
        navigateForward();
        assertEquals(MapViewActivity.ACTION_CONTINUE_NAVIGATING, run.started(MapViewActivity.class).getAction());
    }

    @Test
    public void webPlannerRouteIsOfferedAndStored() throws Exception {
        home = run.home();
        // The web site plans a route for the account; the next status poll brings it.
        TypedBundle sent = new TypedBundle();
        sent.put("name", "From the web");
        sent.put("route.decl", new SectionEntryBuilder(path(52.2297, 21.0035, 52.2477, 21.0136), 1).build());
        sent.put("sent.time", System.currentTimeMillis());
        run.server.accounts().get(run.account.id).webRoutes.add(sent);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        StartedApp.waitFor(10000, () -> StartedApp.dialog("From the web") != null);

        Dialog offer = StartedApp.dialog("From the web");
        ((android.widget.CheckBox) offer.findViewById(R.id.webtripDontShow)).setChecked(true);
        offer.findViewById(R.id.webplaner_item_0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("From the web", run.service.session.settings.storedRoutes.getRoutes().get(0).getName());
        assertTrue(run.service.session.settings.storedRoutes.getRoutes().get(0).isWebTrip());
        // "Don't show again" turns received web trips off.
        assertFalse(run.service.registry.getBoolean(com.welrira.settings.RegistryKeys.WEBTRIP_ALLOWED));
    }
}
