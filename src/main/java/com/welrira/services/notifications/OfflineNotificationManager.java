/*
 * Drives offline reminder notifications from timestamps and flags kept in the OFFLINE_NOTIFICATION
 * shared preferences. recordFirstRun stores the first-run time. scheduleReminder sets a one-off
 * alarm about three days ahead, moved out of night hours, but only while that is still within the
 * first week, and it stamps the touched time that later intervals count from. The alarm reaches
 * NotificationTriggerReceiver, which calls cancelReminder to show the first reminder once.
 * checkReminders shows at most one later reminder per call, 14 or 60 days after the touched time,
 * each only once. Flag keys use index -1 for the first reminder and 0 and 1 for the later ones.
 */
package com.welrira.services.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welrira.legacy.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Schedules and shows the offline reminder notifications, keeping their state in shared preferences.
 */
public final class OfflineNotificationManager {

    private final Context context;
    /**
     * 14 days, 60 days
     */
    private static final long[] reminderIntervals = new long[]{1000L * 60 * 60 * 24 * 14, 1000L * 60 * 60 * 24 * 60};

    public OfflineNotificationManager(Context context) {
        this.context = context;
    }

    public static void reset() {
    }

    public static void scheduleReminder(Context context) {
        final long now = System.currentTimeMillis();
        // This is zero if recordFirstRun never ran, which fails the first-week test below, so no
        // alarm is set.
        final long firstRun = context.getSharedPreferences("OFFLINE_NOTIFICATION", Context.MODE_PRIVATE).getLong("FIRST_APP_RUN", 0L);

        long nextNotification = now + 1000L * 60 * 60 * 24 * 3;     // next notify in 3 days

        /**
         * Avoid night hours: a time from 10 pm to 6 am is moved to the nearest 6 am.
         */
        long morning = nextNotification;
        final DateFormat tmz = new SimpleDateFormat("ZZZZ");
        tmz.setTimeZone(TimeZone.getDefault());
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(tmz.format(new Date())));
        cal.setTimeInMillis(nextNotification);
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour < 22 && hour > 6) {
        } else {
            final int startOfMorning = 6;
            final int hoursPerDay = 24;
            // The hours added are the smaller of |30 - hour| and |6 - hour|. For example, 23 gives
            // min(7, 17) = 7, landing at 6 the next day; 3 gives min(27, 3) = 3; 6 gives 0. Only
            // whole hours are added, so 23:40 becomes 6:40.
            morning += Math.min(Math.abs(hoursPerDay + startOfMorning - hour), Math.abs(startOfMorning - hour)) * 60 * 60 * 1000L;
        }

        // The target is now plus three days, so this holds only within four days of the first run.
        // The alarm is also skipped once the first reminder has been shown.
        if (nextNotification - firstRun < 1000 * 60 * 60 * 24 * 7 && isFirstReminderPending(context)) {
            final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // schedule the first reminder
            final Intent onReminderIntent = new Intent();
            onReminderIntent.setAction("com.welrira.action.NOTIFY_FIRST");
            final ComponentName target = new ComponentName(context, NotificationTriggerReceiver.class);
            onReminderIntent.setComponent(target);
            // cancelReminder rebuilds the same request code, action and component to find this
            // alarm.
            final int requestCode = 23;
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so scheduling again replaces
            // the alarm instead of adding a second one.
            final PendingIntent intent = PendingIntent.getBroadcast(context, requestCode, onReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From KitKat on, set may fire inexactly, so setExact keeps the chosen morning time.
            // RTC does not wake a sleeping device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC, morning, intent);
            } else {
                manager.set(AlarmManager.RTC, morning, intent);
            }
        }

        // This stamp is written on every call, even when no alarm was set. checkReminders counts
        // its 3-, 14- and 60-day waits from it.
        context.getSharedPreferences("OFFLINE_NOTIFICATION", Context.MODE_PRIVATE).edit().putLong("OFFLINE_NOTIFICATION_TOUCHED", System.currentTimeMillis()).commit();
    }

    private static boolean isFirstReminderPending(final Context context) {
        // The -1 key is set by cancelReminder through markReminderPassed(-1).
        return !context.getSharedPreferences("OFFLINE_NOTIFICATION", Context.MODE_PRIVATE).getBoolean("OFFLINE_NOTIFICATION_PASSED_-1", false);
    }

    public static void recordFirstRun(Context context) {
        context.getSharedPreferences("OFFLINE_NOTIFICATION", Context.MODE_PRIVATE).edit().putLong("FIRST_APP_RUN", System.currentTimeMillis()).commit();
    }

    public static void release() {
    }

    /**
     * Shows a reminder notification if one is due.
     */
    final void checkReminders() {
        final SharedPreferences sp = context.getSharedPreferences("OFFLINE_NOTIFICATION", Context.MODE_PRIVATE);

        final long now = System.currentTimeMillis();
        final long installTime = sp.getLong("FIRST_APP_RUN", 0L);

        // A missing touched stamp defaults to now, so this test fails until scheduleReminder has
        // run.
        if (now > sp.getLong("OFFLINE_NOTIFICATION_TOUCHED", now) + 1000 * 60 * 60 * 24 * 3) {
            if (now < installTime + 1000 * 60 * 60 * 24 * 7)            // but not after the 7th day
                if (isFirstReminderPending(context)) {
                    // More than three days after the stamp but still within the first week, a
                    // pending first reminder is shown here instead of a later one, and the call
                    // ends.
                    cancelReminder();
                    return;
                }
        }

        // show the first reminder whose interval has passed and which was not shown yet
        for (int i = 0; i < reminderIntervals.length; i++) {
            final SharedPreferences prefs = context.getSharedPreferences("OFFLINE_NOTIFICATION", Context.MODE_PRIVATE);
            final long currentTime = System.currentTimeMillis();
            final boolean passed = prefs.getBoolean("OFFLINE_NOTIFICATION_PASSED_" + i, false);
            if (currentTime > prefs.getLong("OFFLINE_NOTIFICATION_TOUCHED", currentTime) + reminderIntervals[i] && !passed) {
                // The flag is written before the notification is shown, so a reminder is never
                // shown twice for the same index.
                markReminderPassed(i);
                showNotification();
                break;
            }
        }
    }

    private void markReminderPassed(int i) {
        context.getSharedPreferences("OFFLINE_NOTIFICATION", Context.MODE_PRIVATE).edit().putBoolean("OFFLINE_NOTIFICATION_PASSED_" + i, true).commit();
    }

    @SuppressWarnings("deprecation")
    private void showNotification() {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final Intent actionIntent = new Intent(context, NotificationMessageActivity.class);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for this activity before creating
        // a new one.
        final PendingIntent pending = PendingIntent.getActivity(context, 0, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        final NotificationCompat.Builder builder = NaviNotificationCompat.createBuilder(context,
                NaviNotificationCompat.NaviNotificationChannel.MAIN_CHANNEL);
        // A fixed id means each reminder replaces the previous one in the shade.
        final int N_ID = 8;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.navi_accented));
        }
        // Auto-cancel removes the notification once it is tapped, which opens
        // NotificationMessageActivity.
        Notification notification = builder.setContentTitle(context.getString(R.string.name))
            .setAutoCancel(true)
            .setContentText(context.getString(R.string.notification_prompt))
            .setSmallIcon(R.drawable.notify).setContentIntent(pending)
            .build();

        notificationManager.notify(N_ID, notification);
    }

    /** Shows the first reminder once and cancels its scheduled alarm. */
    public final void cancelReminder() {
        // Because of the pending check, repeated calls such as a second alarm delivery show
        // nothing more.
        if (isFirstReminderPending(context)) {
            markReminderPassed(-1);
            showNotification();
            final Context context = this.context;
            final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final int requestCode = 23;
            // FLAG_NO_CREATE returns null instead of creating a PendingIntent when no match
            // exists, for example when scheduleReminder skipped setting the alarm.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                    new Intent().setAction("com.welrira.action.NOTIFY_FIRST")
                            .setComponent(new ComponentName(context, NotificationTriggerReceiver.class)),
                    PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                // Both the alarm and the PendingIntent are cancelled, so later lookups no longer
                // find it.
                manager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
    }
}
