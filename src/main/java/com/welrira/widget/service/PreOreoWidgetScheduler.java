/*
 * Schedules widget refreshes below API 26 with repeating RTC alarms that start
 * PreOreoWidgetLocationUpdateService and PreOreoCacheUpdater. runImmediately starts both services
 * directly, with the cache refresh delayed.
 */
package com.welrira.widget.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welrira.widget.cache.PreOreoCacheUpdater;

public final class PreOreoWidgetScheduler extends WidgetUpdateScheduler {

    @Override
    public final void scheduleUpdates() {
        final AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        // Both alarms use request code 0. They stay distinct PendingIntents because their target
        // components differ.
        final PendingIntent locationIntent = PendingIntent.getService(
                this.context,
                0,
                new Intent(this.context, PreOreoWidgetLocationUpdateService.class).setPackage(this.context.getPackageName()),
                0
        );
        // Clears any earlier alarm for this PendingIntent before arming it again, so repeated
        // scheduleUpdates calls leave one alarm per service.
        alarmManager.cancel(locationIntent);

        final PendingIntent cacheIntent = PendingIntent.getService(
                this.context,
                0,
                new Intent(this.context, PreOreoCacheUpdater.class).setPackage(this.context.getPackageName()),
                0
        );
        alarmManager.cancel(cacheIntent);

        // location every 15 minutes, route cache every 5 minutes
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 900000L, locationIntent);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 300000L, cacheIntent);
    }

    @Override
    public final void runImmediately() {
        context.startService(new Intent(context, PreOreoWidgetLocationUpdateService.class).setPackage(context.getPackageName()));

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The cache service starts 5000 ms after the location service.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                context.startService(new Intent(context, PreOreoCacheUpdater.class).setPackage(context.getPackageName()));
            }
        }, 5_000);
    }
}
