/*
 * Handles the broadcasts that drive offline reminders. Nothing happens when a flavor app is
 * installed. This app's package-replaced action schedules the reminder alarm. The first-reminder
 * alarm action shows that reminder and clears its alarm. Every other action, including
 * package-replaced, runs the due-reminder check.
 */
package com.welrira.services.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.utils.InstalledAppChecker;

public class NotificationTriggerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting", "NotificationTriggerReceiver onReceive called %s",
                NotificationTriggerReceiver.this);
        new StringBuilder("notf --> notification receiver action: ").append(intent != null ? intent.getAction() : null);
        if (InstalledAppChecker.hasInstalledFlavorApp(context)) {
            return;
        }
        // The expected action is prefixed with this app's own package name, so only this package's
        // broadcast matches.
        if ((context.getPackageName() + ".action.WELRIRA_PACKAGE_REPLACED").equals(intent.getAction())) {
            OfflineNotificationManager.scheduleReminder(context);
        }
        OfflineNotificationManager notificationManager = new OfflineNotificationManager(context);
        if ("com.welrira.action.NOTIFY_FIRST".equals(intent.getAction()))
            notificationManager.cancelReminder();
        else
            notificationManager.checkReminders();
    }
}
