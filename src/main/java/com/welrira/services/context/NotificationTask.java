/*
 * Decides on each scheduler tick whether to post the poor-GPS-quality notification for the
 * PositionLossMonitor it was built with, and posts it. All its state lives in the monitor: it
 * reads the enabled, notificationShown and notificationLocked flags, asks isTimedOut(), checks the
 * registry for credentials and checks that this process is visible. When it posts, it describes
 * the device state at the moment of loss in a Bundle and then sets shown and locked, so later
 * ticks skip until the monitor's receiver and a new GPS fix clear them again.
 */
package com.welrira.services.context;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.notifications.NaviNotificationCompat;

final class NotificationTask implements Runnable {
    private final PositionLossMonitor monitor;

    NotificationTask(PositionLossMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        final PositionLossMonitor parent = monitor;
        // isTimedOut() runs on every tick before the other checks, so its log line is written
        // every 3 s even when nothing can be posted.
        boolean positionLossTimedOut = parent.isTimedOut();

        final ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        PositionLossMonitor.logHeartbeat();
        // Lower importance values mean more important: foreground and visible processes pass,
        // while service-only or cached processes do not.
        boolean applicationRunning = myProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        boolean registered = parent.registry.hasCredentials();
        // notificationLocked stays true after posting until onLocationUpdate accepts a new GPS
        // fix, so dismissing the notification, which clears only notificationShown, cannot bring a
        // second post for the same loss.
        boolean shouldShowNotification = parent.enabled && registered && applicationRunning && !parent.notificationShown && !parent.notificationLocked && positionLossTimedOut;

        ClientEventLogger.getInstance().log(LogCategory.GPS, PositionLossMonitor.logTag,
                String.format("shouldShowNotification(): applicationRunning: %s, registered: %s, notificationShown: %s, notificationLock: %s"
                , applicationRunning, registered, parent.notificationShown, parent.notificationLocked));
        if (shouldShowNotification) {
            final PositionLossMonitor.Snapshot currentSnapshot = parent.captureSnapshot();
            ClientEventLogger.getInstance().log(LogCategory.GPS, PositionLossMonitor.logTag,
                    String.format("onTick(): currentSnapshot: %s, snapshotData: %s", currentSnapshot, parent.snapshotData != null ? parent.snapshotData : "null"));
            // snapshotData is captured by reset() when the loss starts; it is null when the
            // timeout came only from positionUpdateTimestamp growing old, and then the current
            // device state is used instead.
            final PositionLossMonitor.Snapshot notificationSnapshot = parent.snapshotData != null ? parent.snapshotData : currentSnapshot;
            DebugLog.trace();
            // The bundle travels as extra.cause in the touch broadcast; the receiver copies every
            // extra onto the TelematicsActivity intent.
            final Bundle cause = new Bundle();
            cause.putBoolean("screen.on", notificationSnapshot.screenOn);
            cause.putBoolean("gps.on", notificationSnapshot.gpsEnabled);
            cause.putBoolean("foreground", notificationSnapshot.foreground);
            // Both broadcasts are limited to this package and carry broadcastToken, which the
            // receiver checks. They share request code 0 but use different actions, so they stay
            // separate PendingIntents, and FLAG_CANCEL_CURRENT replaces any earlier one with the
            // new extras.
            NotificationCompat.Builder builder =  NaviNotificationCompat.createBuilder(parent.context, NaviNotificationCompat.NaviNotificationChannel.MAIN_CHANNEL)
                    .setSmallIcon(R.drawable.important_notify)
                    .setContentTitle(parent.context.getString(R.string.name))
                    .setContentText(parent.context.getString(R.string.poor_gps_quality))
                    .setLights(0xff0000, 1000, 1000)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setDeleteIntent(PendingIntent.getBroadcast(parent.context, 0, new Intent("telematics.hiden")
                            .setPackage(parent.context.getPackageName())
                            .putExtra("extra.token", parent.broadcastToken), PendingIntent.FLAG_CANCEL_CURRENT))
                    .setContentIntent(PendingIntent.getBroadcast(parent.context, 0, new Intent("telematics.touched")
                            .setPackage(parent.context.getPackageName())
                            .putExtra("extra.token", parent.broadcastToken)
                            .putExtra("extra.cause", cause), PendingIntent.FLAG_CANCEL_CURRENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(parent.context.getResources().getColor(R.color.navi_accented));
            }
            Notification notification = builder.build();
            final NotificationManager notificationManager = (NotificationManager) parent.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The flags are set before notify(), so the next tick already sees the notification as
            // shown.
            parent.notificationShown = true;
            parent.notificationLocked = true;
            // Id 7 is the id that cancelNotification() removes, and posting again with it replaces
            // the earlier notification.
            notificationManager.notify(7, notification);
        }
    }
}
