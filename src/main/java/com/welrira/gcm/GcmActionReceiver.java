package com.welrira.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/**
 * Receives the app's own explicit broadcasts for push notifications: a click on or a dismissal of
 * a posted notification, and the package-replaced broadcast that Application sends after an
 * update.
 */
public class GcmActionReceiver extends BroadcastReceiver {

    /**
     * GcmService handles NOTIFICATION_HANDLED by acknowledging it to the server.
     */
    private static final String GCM_SERVICE = "com.welrira.gcm.GcmService";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String packageName = context.getPackageName();
        final String action = intent.getAction();
        // After an update the push registration is sent again on the next login.
        if ((packageName + ".action.WELRIRA_PACKAGE_REPLACED").equals(action)) {
            GcmRegistration.forceRegistration(context);
            return;
        }
        final boolean clicked = (packageName + ".gcm.ON_NOTIFY_CLICKED").equals(action);
        if (!clicked && !(packageName + ".gcm.ON_NOTIFY_CANCELLED").equals(action)) {
            return;
        }
        // The forwarded intent already carries FLAG_ACTIVITY_NEW_TASK.
        final Intent forward = intent.getParcelableExtra("forward");
        if (clicked && forward != null) {
            context.startActivity(forward);
        }
        final Intent handled = new Intent(packageName + ".gcm.NOTIFICATION_HANDLED")
                .setClassName(context, GCM_SERVICE)
                .putExtra("log", clicked ? "forward" : "cancelled")
                .putExtra("extra.id", intent.getLongExtra("extra.id", -1L));
        ContextCompat.startForegroundService(context, handled);
    }
}
