package com.welrira.ui.activity.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.welrira.services.gps.GpsStatusLocationManagerShadow;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.menus.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The warnings the app raises by itself: data roaming, when the phone's network is of another
 * country than its SIM, and poor GPS, when the fixes stopped half a minute ago.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManagerShadow.class)
public class WarningsJobTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.service.locationProvider.implementation.quit();
        run.stop();
    }

    /**
     * A network abroad, once in service, brings the roaming warning over the home menu; leaving
     * it closes its screen; the warning so accepted, the next screen's bind does not warn again.
     */
    @Test
    public void networkAbroadBringsTheRoamingWarning() throws Exception {
        run.home();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) run.app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimCountryIso("pl");
        phone.setNetworkCountryIso("de");
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        phone.setServiceState(inService);
        ShadowLooper.idleMainLooper();

        Activity warning = run.open(run.started(RoamingWarningActivity.class));
        AlertDialog dialog = (AlertDialog) StartedApp.dialog("Data roaming warning");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(warning.isFinishing());

        run.open(new Intent(run.app, MainMenuActivity.class));
        for (Intent next = shadowOf(run.app).getNextStartedActivity(); next != null; next = shadowOf(run.app).getNextStartedActivity()) {
            assertFalse(RoamingWarningActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /**
     * A fix, then GPS switched off: 30 s later the notification says the GPS is poor, and its tap
     * explains why (GPS off).
     */
    @Test
    public void lostFixesBringThePoorGpsNotificationAndItsExplanation() throws Exception {
        run.home();
        LocationManager locations = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        run.fix(52.2297, 21.0035);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(run.service.locationProvider.implementation.getLooper()).idle();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        NotificationManager notifications = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        StartedApp.waitFor(7000, () -> shadowOf(notifications).getNotification(7) != null);
        Notification poorGps = shadowOf(notifications).getNotification(7);
        assertTrue("Poor gps quality".contentEquals(poorGps.extras.getCharSequence(Notification.EXTRA_TEXT)));

        poorGps.contentIntent.send();
        ShadowLooper.idleMainLooper();
        run.open(run.started(TelematicsActivity.class));
        assertTrue(StartedApp.dialog("Poor gps no gps") != null);
    }

    /**
     * A fix, then none for five minutes (the GPS worker only hands the last one on again): the
     * poor GPS notification comes then, not before.
     */
    @Test
    public void fiveMinutesWithoutAFixBringThePoorGpsNotification() throws Exception {
        run.home();
        run.fix(52.2297, 21.0035);
        NotificationManager notifications = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(290));
        // The monitor looks every 3 s; the GPS worker's watchdog feeds the last fix meanwhile.
        for (int i = 0; i < 160; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            shadowOf(run.service.locationProvider.implementation.getLooper()).idle();
        }
        assertEquals(null, shadowOf(notifications).getNotification(7));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        StartedApp.waitFor(7000, () -> shadowOf(notifications).getNotification(7) != null);
    }
}
