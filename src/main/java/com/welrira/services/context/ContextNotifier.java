/*
 * Keeps the app's ongoing status notification in step with the prompt text held by
 * ContextRegistry. showNotification stores the activity intent and posts notification id 1. After
 * that, each prompt change reposts it with the stored intent, and buildNotification reads the
 * current text from the registry. ContextService also calls buildNotification directly for
 * startForeground, so one builder backs both the foreground notification and later updates. The
 * close action broadcasts notification.action.close_app, which the service's close receiver turns
 * into a kill of the app.
 */
package com.welrira.services.context;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.MessageTexts;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.utils.FormatUtils;

public final class ContextNotifier implements ContextRegistry.PromptListener {
    final ContextRegistry manager;
    private final Context context;
    /**
     * Intent from the latest showNotification call. It stays null until then, and while it is
     * null, prompt changes post nothing.
     */
    private Intent lastIntent;

    public ContextNotifier(Context context, ContextRegistry manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public final void onPromptChanged(MessageTexts prompt, boolean connecting) {
        synchronized (this) {
            // A null prompt leaves the current notification as it is.
            if (prompt != null && lastIntent != null) {
                this.postNotification(this.lastIntent);
            }

        }
    }

    public final synchronized void showNotification(Intent intent) {
        this.lastIntent = intent;
        this.postNotification(intent);
    }

    final Notification buildNotification(@NonNull Intent intent) {
        Intent serviceStopIntent = new Intent().setAction("notification.action.close_app");
        // Flags 0 let the system return an existing matching broadcast PendingIntent instead of a
        // new one.
        PendingIntent pIntent = PendingIntent.getBroadcast(this.context, 0, serviceStopIntent, 0);
        NotificationCompat.Builder builder = NaviNotificationCompat.createBuilder(this.context, NaviNotificationCompat.NaviNotificationChannel.MAIN_CHANNEL);
        String prompt = this.manager.getPromptText();
        // A blank prompt gives empty content text; otherwise HTML is stripped and the rest
        // trimmed. The tap opens a copy of the caller's intent with FLAG_ACTIVITY_SINGLE_TOP, and
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent so the newest extras are the ones
        // delivered.
        builder.setContentTitle(this.context.getString(R.string.name)).addAction(R.drawable.close_app, this.context.getResources().getString(R.string.close_application), pIntent).setContentText(FormatUtils.isNotBlank(prompt) ? FormatUtils.stripHtml(prompt).trim() : "").setContentInfo("").setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.notify).setOngoing(true).setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(PendingIntent.getActivity(this.context, 0, new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_CANCEL_CURRENT));
        // setColor exists only from API 21, so older devices keep the default color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(this.context.getResources().getColor(R.color.navi_accented));
        }
        return builder.build();
    }

    private void postNotification(Intent intent) {
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            // Id 1 is the id ContextService passes to startForeground, so this replaces the
            // foreground notification instead of adding a second one.
            notificationManager.notify(1, this.buildNotification(intent));
        }

    }
}
