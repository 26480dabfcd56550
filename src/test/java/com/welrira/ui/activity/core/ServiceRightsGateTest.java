package com.welrira.ui.activity.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.fragments.TripPlannerActivity;
import com.welrira.ui.activity.menus.settings.ProviderServiceActivity;
import com.welrira.ui.activity.misc.AugmentedRealityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.welrira.start.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feature gates against the stand-in server, which grants no right: the planner's
 * optimisation and augmented reality ask ServicesRightsActivity, stay locked, and the refusal
 * offers the packages to buy in ProviderServiceActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRightsGateTest {

    private StartedApp started;

    @Before
    public void setUp() throws Exception {
        started = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        started.stop();
    }

    @Test
    public void refusedOptimisationStaysLockedAndOffersThePackages() throws Exception {
        MainMenuActivity home = started.home();
        StartedApp.tap(home.getWindow().getDecorView(), home.getString(R.string.main_menu_plan_route));
        TripPlannerActivity planner = started.open(started.started(TripPlannerActivity.class));
        StartedApp.tap(planner.getWindow().getDecorView(), planner.getString(R.string.planner_optimize));
        Intent ask = started.started(ServicesRightsActivity.class);
        assertEquals(2, ask.getIntExtra("ID", -1));
        ServicesRightsActivity rights = started.open(ask);

        String refusal = "The right 2 is not granted";
        waitFor(() -> StartedApp.dialog(refusal) != null);
        assertFalse(started.service.rights.granted.get(2, false));
        assertFalse(rights.isFinishing());
        ((AlertDialog) StartedApp.dialog(refusal)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        ProviderServiceActivity shop = started.open(started.started(ProviderServiceActivity.class));
        ListView list = StartedApp.find(shop.getWindow().getDecorView(), ListView.class);
        StringBuilder offers = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            offers.append(StartedApp.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(offers.toString(), offers.toString().contains("Navigation for a year"));
    }

    @Test
    public void augmentedRealityClosesWithoutItsRight() throws Exception {
        started.home();
        AugmentedRealityActivity ar = started.open(new Intent(started.app, AugmentedRealityActivity.class));
        Intent ask = started.started(ServicesRightsActivity.class);
        assertEquals(1, ask.getIntExtra("ID", -1));
        ServicesRightsActivity rights = started.open(ask);
        waitFor(() -> StartedApp.dialog("The right 1 is not granted") != null);
        rights.onBackPressed();
        assertTrue(rights.isFinishing());
        shadowOf(ar).receiveResult(ask, shadowOf(rights).getResultCode(), null);
        waitFor(ar::isFinishing);
        assertFalse(started.service.rights.granted.get(1, false));
    }
}
