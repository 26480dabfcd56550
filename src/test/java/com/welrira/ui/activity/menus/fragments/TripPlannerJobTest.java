package com.welrira.ui.activity.menus.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.core.ServicesRightsActivity;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.misc.ServiceTimeActivity;
import com.welrira.ui.activity.misc.ServiceTimeDialogLauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A multi-stop trip planned in the trip planner from the home menu: stops entered as coordinates
 * from each field's menu, a stop's service time typed in its screen once the server grants its
 * right, which then may not become the start (the conflict dialog), and the computed route stored and shown on the map with the server's route.
 */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerJobTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** The field's menu (its "more" button), then the action of the label. */
    private static void pick(TripPlannerActivity planner, int index, String label) {
        for (View button : planner.getWindow().getDecorView().getTouchables()) {
            if (button.getId() == R.id.more && Integer.valueOf(index).equals(button.getTag())) {
                button.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        ListView actions = StartedApp.find(StartedApp.dialog(label).getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < actions.getCount(); i++) {
            if (label.equals(actions.getItemAtPosition(i).toString())) {
                actions.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static void coordinates(String latitude, String longitude) {
        Dialog dialog = StartedApp.dialog("Coordinates dialog title");
        ((EditText) dialog.findViewById(R.id.coordinates_latitude)).setText(latitude);
        ((EditText) dialog.findViewById(R.id.coordinates_longitude)).setText(longitude);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The home menu's "Plan route": the planner it opens. */
    private TripPlannerActivity plan() throws Exception {
        MainMenuActivity home = run.home();
        StartedApp.tap(home.getWindow().getDecorView(), home.getString(R.string.main_menu_plan_route));
        return run.open(run.started(TripPlannerActivity.class));
    }

    @Test
    public void optimisationOnceTheRightIsHadVisitsTheNearerStopFirst() throws Exception {
        run.server.accounts().get(run.account.id).rights.add(2);
        TripPlannerActivity planner = plan();
        StartedApp.tap(planner.getWindow().getDecorView(), "Add stop");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        pick(planner, 0, "Planner action coordinates");
        coordinates("52.2297", "21.0122");
        pick(planner, 1, "Planner action coordinates");
        coordinates("52.2500", "21.0300");
        // The added stop is a nearer one; the end is appended as the map's pick appends one.
        pick(planner, 2, "Planner action coordinates");
        coordinates("52.2350", "21.0150");
        planner.onActionSelected(com.welrira.ui.utils.DialogActions.ACTION_NEW_COORDINATES, planner.planner.getWaypoints().size());
        ShadowLooper.idleMainLooper();
        coordinates("52.2600", "21.0400");
        String far = planner.planner.getWaypoints().get(1).getDisplayName();
        String near = planner.planner.getWaypoints().get(2).getDisplayName();

        StartedApp.tap(planner.getWindow().getDecorView(), "Optimize");
        Intent ask = run.started(ServicesRightsActivity.class);
        ServicesRightsActivity rights = run.open(ask);
        StartedApp.waitFor(rights::isFinishing);
        shadowOf(planner).receiveResult(ask, shadowOf(rights).getResultCode(), shadowOf(rights).getResultIntent());
        StartedApp.waitFor(10000, () -> near.equals(planner.planner.getWaypoints().get(1).getDisplayName()));
        assertEquals(far, planner.planner.getWaypoints().get(2).getDisplayName());
        assertEquals(1, run.service.session.settings.storedRoutes.getRoutes().size());
    }

    @Test
    public void stopsByCoordinatesWithAServiceTimeAreComputedStoredAndShown() throws Exception {
        // The service time's right, granted to the account on the server (as a bought package).
        run.server.accounts().get(run.account.id).rights.add(2);
        TripPlannerActivity planner = plan();
        assertEquals("Fastest\nPlanner uses toll roads\nAdd stop\nCompute route\nOptimize\n", StartedApp.texts(planner.getWindow().getDecorView()));

        // "Add stop" opens the editor and gives the plan a third, empty stop to fill.
        StartedApp.tap(planner.getWindow().getDecorView(), "Add stop");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(3, planner.planner.getWaypoints().size());
        pick(planner, 0, "Planner action coordinates");
        coordinates("52.2297", "21.0122");
        pick(planner, 1, "Planner action coordinates");
        coordinates("52.2400", "21.0200");
        pick(planner, 2, "Planner action coordinates");
        coordinates("52.2500", "21.0300");
        assertEquals(3, planner.planner.getDefinedCount());

        // The middle stop's service time, once its right is had, typed in ServiceTimeActivity's
        // minutes dialog, may not move to the start: the conflict dialog names the stop; "No"
        // keeps the order.
        pick(planner, 1, "Planner action service time");
        Intent ask = run.started(ServicesRightsActivity.class);
        ServicesRightsActivity rights = run.open(ask);
        StartedApp.waitFor(rights::isFinishing);
        shadowOf(planner).receiveResult(ask, shadowOf(rights).getResultCode(), shadowOf(rights).getResultIntent());
        ShadowLooper.idleMainLooper();
        Intent edit = run.started(ServiceTimeActivity.class);
        ServiceTimeActivity serviceTime = run.open(edit);
        Preference minutes = serviceTime.findPreference(serviceTime.getString(R.string.pref_service_time_minutes));
        minutes.getOnPreferenceClickListener().onPreferenceClick(minutes);
        Intent pickMinutes = run.started(ServiceTimeDialogLauncherActivity.class);
        ServiceTimeDialogLauncherActivity launcher = run.open(pickMinutes);
        AlertDialog minutesDialog = (AlertDialog) ((DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // More digits than a number holds close the dialog as Cancel does.
        StartedApp.find(minutesDialog.getWindow().getDecorView(), EditText.class).setText("12345678901");
        minutesDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(launcher).getResultCode());
        minutes.getOnPreferenceClickListener().onPreferenceClick(minutes);
        pickMinutes = run.started(ServiceTimeDialogLauncherActivity.class);
        launcher = run.open(pickMinutes);
        minutesDialog = (AlertDialog) ((DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        StartedApp.find(minutesDialog.getWindow().getDecorView(), EditText.class).setText("10");
        minutesDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(serviceTime).receiveResult(pickMinutes, shadowOf(launcher).getResultCode(), shadowOf(launcher).getResultIntent());
        serviceTime.finish();
        shadowOf(planner).receiveResult(edit, shadowOf(serviceTime).getResultCode(), shadowOf(serviceTime).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(10), planner.planner.getWaypoints().get(1).serviceTime.stopTime);
        String middle = planner.planner.getWaypoints().get(1).getDisplayName();
        pick(planner, 1, "Planner action move up");
        AlertDialog conflict = (AlertDialog) StartedApp.dialog(middle);
        assertTrue(conflict.findViewById(R.id.service_time_dialog_waypoint) != null);
        conflict.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(middle, planner.planner.getWaypoints().get(1).getDisplayName());
        // Nor may the start or the destination move past it; between the ends it moves freely.
        assertEquals(1, planner.findConflict(0, 1).index);
        assertEquals(1, planner.findConflict(2, 1).index);
        assertTrue(planner.findConflict(1, 1).canMove());

        StartedApp.tap(planner.getWindow().getDecorView(), "Compute route");
        assertTrue(planner.isFinishing());
        assertEquals(1, run.service.session.settings.storedRoutes.getRoutes().size());
        // The map offers the server's route through the three stops; taken, it is the current one.
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        StartedApp.waitFor(10000, () -> StartedApp.dialog("Fastest") != null);
        ListView routes = StartedApp.find(StartedApp.dialog("Fastest").getWindow().getDecorView(), ListView.class);
        View route = routes.getAdapter().getView(0, null, routes);
        routes.performItemClick(route, 0, 0);
        StartedApp.waitFor(() -> run.service.mapManager.getCurrentRoute() != null);
        assertEquals(3, run.service.mapManager.getRouteRequest().path.size());
        // Taken, it is told by its type, time and length (the route info dialog).
        StartedApp.waitFor(() -> map.getSupportFragmentManager().findFragmentByTag("route_info_dialog") != null);
        DialogFragment info = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("route_info_dialog");
        assertEquals("Fastest\n[00:03] [2600 m]\nOk\n", StartedApp.texts(info.getDialog().getWindow().getDecorView()));
    }
}
