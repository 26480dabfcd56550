package com.welrira.services.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welrira.Application;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The broadcasts Application.onCreate arranges: power connect reaches NotificationTriggerReceiver,
 * and a start after an upgrade sends the package-replaced broadcast to it and to GcmActionReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBroadcastsTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void powerConnectedShowsTheOfflineReminderThatIsDue() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.getSharedPreferences("OFFLINE_NOTIFICATION", Context.MODE_PRIVATE).edit()
                .putLong("FIRST_APP_RUN", System.currentTimeMillis() - 30 * DAY)
                .putLong("OFFLINE_NOTIFICATION_TOUCHED", System.currentTimeMillis() - 15 * DAY).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();

        assertNotNull(shadowOf(notifications).getNotification(8));
    }

    @Test
    public void startAfterUpgradeForcesPushRegistrationAndSchedulesTheReminder() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        new PersistentRegistry(app).putInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE, 0);
        OfflineNotificationManager.recordFirstRun(app);
        assertFalse(new DefaultRegistry(app).getBoolean(RegistryKeys.GCM_FORCE_REGISTRATION));

        app.onCreate();
        ShadowLooper.idleMainLooper();

        assertTrue(new DefaultRegistry(app).getBoolean(RegistryKeys.GCM_FORCE_REGISTRATION));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals("com.welrira.action.NOTIFY_FIRST",
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }
}
