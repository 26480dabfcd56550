package com.welrira.services.notifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline reminder: the service's start schedules it three days on, in the morning hours,
 * for a user who registered this week; when the alarm goes off the reminder is posted, once.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {

    @Test
    public void serviceStartSchedulesTheReminderAndTheAlarmPostsItOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The registration records the first run.
        OfflineNotificationManager.recordFirstRun(app);
        Intent command = new Intent(app, ContextService.class).putExtra("param.activity_intent", new Intent(Intent.ACTION_MAIN));
        Robolectric.buildService(ContextService.class, command).create().startCommand(0, 1);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(reminder);
        // Three days on, moved out of the night hours by up to eight hours.
        double days = (reminder.triggerAtTime - System.currentTimeMillis()) / 86400000.0;
        assertTrue(days > 2.99 && days < 3.34);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder.triggerAtTime);
        assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 6 && at.get(Calendar.HOUR_OF_DAY) < 22);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        reminder.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getNotification(8);
        assertNotNull(posted);
        assertEquals(app.getString(R.string.notification_prompt), shadowOf(posted).getContentText());

        // Once posted, the reminder's alarm is cancelled.
        assertTrue(shadowOf(reminder.operation).isCanceled());
    }
}
