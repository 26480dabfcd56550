package com.welrira.ui.activity.menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.fragments.PointListFragment;
import com.welrira.ui.activity.menus.fragments.RouteListFragment;
import com.welrira.ui.activity.misc.CreateShortcutActivity;
import com.welrira.ui.utils.IPointListItem;
import com.welrira.ui.utils.PointListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home menu's points list against the stand-in server: setting home through the map screen's
 * search, then a recent place's long-click actions (favourite, share, travel time, details,
 * shortcut, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuActionsTest {

    private StartedApp run;
    private MainMenuActivity home;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        home = run.home();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private ListView points() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PointListFragment) {
                return f.getView().findViewById(R.id.custom_list);
            }
        }
        throw new AssertionError("no points list");
    }

    private int row(String label) {
        ListAdapter rows = points().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof PointListItem && ((PointListItem) rows.getItem(i)).point.getDisplayName().contains(label)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The map screen opened for the caller: the place is searched on it (around the last known
     * position) and chosen with its point panel's select button.
     */
    private Intent pickOnTheMap(Intent asked, String query) throws Exception {
        run.fix(52.2385, 21.0175);
        MapViewActivity map = run.open(asked);
        TextView editor = (TextView) map.findViewById(R.id.editor);
        editor.setText(query);
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartedApp.waitFor(() -> map.findViewById(R.id.point_select) != null && map.findViewById(R.id.point_select).isShown());
        View select = map.findViewById(R.id.point_select);
        assertEquals(home.getString(R.string.save_home), ((TextView) select).getText().toString());
        select.performClick();
        assertTrue(map.isFinishing());
        return shadowOf(map).getResultIntent();
    }

    /** Long-clicks the row and picks the option of the dialog the menu shows. */
    private void longClickOption(String label, int option) {
        longClickOption(points(), row(label), option);
    }

    private void longClickOption(ListView list, int position, int option) {
        StartedApp.longClickOption(list, position, home.getString(option));
    }

    @Test
    public void homeIsSetThroughTheMapsSearchAndTheLongClickActionsWork() throws Exception {
        ListView list = points();
        assertEquals(IPointListItem.IPointListItemType.ADD_HOME, ((IPointListItem) list.getAdapter().getItem(0)).getType());
        list.performItemClick(null, 0, 0);
        Intent asked = run.started(MapViewActivity.class);
        Intent picked = pickOnTheMap(asked, "castle");
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
        assertTrue(row("Home") >= 0);
        assertFalse(((IPointListItem) points().getAdapter().getItem(0)).getType() == IPointListItem.IPointListItemType.ADD_HOME);

        // A recent place (stored as the map screen stores a chosen one, then shown by the menu).
        Waypoint station = new Waypoint(new PointLocation(new GridPoint(52.2297, 21.0035)));
        run.service.session.settings.routeHistory.storePointFromDeclaration(new SectionEntryBuilder(new WaypointList(new Waypoint[]{station, station}), 1).build());
        home.onPointUpdated(null);
        String label = ((PointListItem) points().getAdapter().getItem(points().getAdapter().getCount() - 1)).point.getDisplayName();

        // The travel time is estimated from the position: a fix near the places.
        run.fix(52.2385, 21.0175);
        StartedApp.waitFor(() -> run.service.locationProvider.getLastLocationInfo() != null);
        longClickOption(label, R.string.check_travel_time);
        StartedApp.waitFor(() -> ((PointListItem) points().getAdapter().getItem(row(label))).travelTime != null);

        longClickOption(label, R.string.add_to_favorites_main_menu);
        AlertDialog naming = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.edit_text) != null) {
                naming = (AlertDialog) shown;
            }
        }
        ((EditText) naming.findViewById(R.id.edit_text)).setText("Station");
        naming.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(row("Station") >= 0);
        assertTrue(run.service.session.settings.userLocations.getNamed().toString(), run.service.session.settings.userLocations.getNamed().size() == 2);

        shadowOf(home).clearNextStartedActivities();
        longClickOption("Station", R.string.share);
        StartedApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        longClickOption("Station", R.string.create_shortcuts);
        run.started(CreateShortcutActivity.class);
        longClickOption("Station", R.string.user_point_details);
        Intent details = run.started(MapViewActivity.class);
        assertTrue(details.hasExtra("extra.search_results"));

        longClickOption("Station", R.string.delete);
        assertEquals(-1, row("Station"));
    }

    @Test
    public void storedRouteOfTheAccountIsPreviewedAndNavigated() throws Exception {
        Waypoint from = new Waypoint(new PointLocation(new GridPoint(52.2297, 21.0035)));
        Waypoint to = new Waypoint(new PointLocation(new GridPoint(52.2477, 21.0136)));
        run.service.session.settings.storedRoutes.addRoute("Commute", new SectionEntryBuilder(new WaypointList(new Waypoint[]{from, to}), 1).build(), true);
        home = run.home();
        // The server's try-or-buy prompt, fetched at the first start, is the trial banner's text.
        StartedApp.waitFor(() -> home.findViewById(R.id.trialBanner).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) home.findViewById(R.id.trialBannerWebContent)).getText().toString().startsWith("Try it or buy it\nNavigation for a month: 9.99"));
        ListView routes = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RouteListFragment) {
                routes = f.getView().findViewById(R.id.custom_list);
            }
        }
        ListView list = routes;
        StartedApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(StartedApp.texts(list), StartedApp.texts(list.getAdapter().getView(0, null, list)).contains("Commute"));
        shadowOf(home).clearNextStartedActivities();

        longClickOption(list, 0, R.string.route_menu_details);
        AlertDialog preview = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.waypoints) != null) {
                preview = (AlertDialog) shown;
            }
        }
        preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        run.started(MapViewActivity.class);
    }
}
