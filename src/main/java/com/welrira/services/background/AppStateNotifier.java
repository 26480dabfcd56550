/*
 * Builds the app's status notifications (should be closed, auto-stop, auto-start) and launches the
 * app's own launch activity. Every notification goes through buildNotification, which sets title,
 * text and small icon, then applies important-channel lights, vibration and the default
 * notification sound through NaviNotificationCompat. show then posts it under a fixed id for each
 * kind: 10, 11 and 9. startAppDeferred does not open the app itself; it posts the auto-start
 * notification, whose tap intent opens the launch activity.
 */
package com.welrira.services.background;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.LightSettings;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.ui.utils.ColorUtils;

public final class AppStateNotifier implements AppStateNotifications, AutostartLauncher {

    /**
     * Used for string resources, the package manager, pending intents and posting notifications.
     */
    private final Context context;

    public AppStateNotifier(Context context) {
        this.context = context;
    }

    /**
     * Shows notification that the application should be closed
     */
    @Override
    public final void showShouldBeClosedNotification() {
        // Title is the app name and the suffix joined by one space; the message comes from its own
        // string resource.
        final Notification notification = buildNotification(
                String.format("%s %s", context.getString(R.string.name), context.getString(R.string.should_be_closed_title_suffix)),
                context.getString(R.string.should_be_closed_message));

        // Each kind of notification has its own id, so the three kinds never share an id.
        show(notification, 10);
    }

    /**
     * Show AutoStop Notification
     */
    @Override
    public final void showAutoStopNotification() {
        final Notification notification = buildNotification(
                String.format("%s %s", context.getString(R.string.name), context.getString(R.string.autostop_title_suffix)),
                context.getString(R.string.autostop_message));

        show(notification, 11);
    }

    /**
     * Shows Auto Start Notification
     */
    @Override
    public final void showAutoStartNotification() {
        final Notification notification = buildNotification(
                context.getString(R.string.name),
                context.getString(R.string.autostart_message));
        // Replaces the content intent set in buildNotification, so tapping this one opens the
        // app's launch activity; FLAG_ACTIVITY_NEW_TASK is needed because the intent is started
        // from outside an activity task.
        notification.contentIntent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

        show(notification, 9);
    }

    @Override
    public final void startApp() {
        // Opens the launch activity at once; the new-task flag allows starting it from a plain
        // Context rather than an Activity.
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public final void startAppDeferred() {
        // Deferred start only posts the notification; the app opens when the user taps it.
        showAutoStartNotification();
    }

    private void show(Notification notification, int notificationId) {
        NaviNotificationCompat.showNotification(context, notification, notificationId);
    }

    private Notification buildNotification(String title, String message) {
        // Auto-cancel removes the notification once it is tapped; every notification uses the
        // important channel.
        NotificationCompat.Builder builder = NaviNotificationCompat.createBuilder(context, NaviNotificationCompat.NaviNotificationChannel.IMPORTANT_CHANNEL)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent(""), 0))
                .setSmallIcon(R.drawable.notify);

        // Lights use the app's default color resource.
        NaviNotificationCompat.applyLights(context, builder, new LightSettings(ColorUtils.getColor(context.getResources(), R.color.navi_default)), NaviNotificationCompat.NaviNotificationChannel.IMPORTANT_CHANNEL);

        long[] pattern = {50, 100, 100, 100}; // wait 50ms -- vibrate for 100ms -- sleep for 100ms -- vibrate for 100ms
        NaviNotificationCompat.applyVibration(context, builder, pattern, NaviNotificationCompat.NaviNotificationChannel.IMPORTANT_CHANNEL);

        // Uses the system default notification sound, applied for the same important channel as
        // lights and vibration.
        Uri defSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NaviNotificationCompat.applySound(context, builder, defSoundUri, NaviNotificationCompat.NaviNotificationChannel.IMPORTANT_CHANNEL);

        Notification notification = builder.build();
        // Sets the auto-cancel flag directly on the built notification as well as through the
        // builder.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }
}
