/*
 * Builds a test notification on the important channel and hands it to the debug activity to show
 * three seconds later. The builder comes from NaviNotificationCompat for that channel, and the
 * same channel is passed again to each of the lights, vibration and sound steps. It then gets a
 * title, text, icon and tap action.
 */
package com.welrira.ui.activity.menus.settings;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.LightSettings;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.services.notifications.NotificationMessageActivity;

final class NotifyPromptListener implements View.OnClickListener {

	private final SettingsDebugActivity activity;

	NotifyPromptListener(final SettingsDebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Tapping the notification opens NotificationMessageActivity. FLAG_CANCEL_CURRENT cancels
		// any earlier PendingIntent with request code 0 and an equal intent, so each click gets a
		// fresh one.
		final PendingIntent intent = PendingIntent.getActivity(
				activity, 0, new Intent(activity, NotificationMessageActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);

        NaviNotificationCompat.NaviNotificationChannel channel = NaviNotificationCompat.NaviNotificationChannel.IMPORTANT_CHANNEL;
        NotificationCompat.Builder notificationBuilder = NaviNotificationCompat.createBuilder(activity, channel);
        // The accent color is set only on Lollipop (API 21) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notificationBuilder.setColor(activity.getResources().getColor(R.color.navi_accented));
        NaviNotificationCompat.applyLights(activity, notificationBuilder, new LightSettings(0xffff00), channel);
        NaviNotificationCompat.applyVibration(activity, notificationBuilder, new long[]{
            50L, 100L, 100L, 100L
        }, channel);
        NaviNotificationCompat.applySound(activity, notificationBuilder, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), channel);
        final Notification notification = notificationBuilder
            .setContentTitle(activity.getString(R.string.name))
				.setAutoCancel(true)
				.setContentText(activity.getString(R.string.notification_prompt))
				.setSmallIcon(R.drawable.notify).setContentIntent(intent).build();
        // The notification is built when the button is clicked but shown 3000 ms later through the
        // activity's handler, so a second click within that time queues a second post.
        activity.handler.postDelayed(() -> SettingsDebugActivity.showDelayedNotification(activity, notification),  3000);
	}
}
