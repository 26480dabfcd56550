package com.welrira.roamingprotector.light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.welrira.roamingprotector.light.data.NetworkInterface;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;

/**
 * Starts the roaming protector service when ContextService asks for it (ACTION_START) and when the
 * connection changes to the roaming interface. On any other connection the running service
 * follows the change itself.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    private static final String ROAMING_SERVICE = "com.welrira.roamingprotector.light.RoamingService";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String startAction = context.getPackageName() + ".roamingprotector.light.ACTION_START";
        final String action = intent.getAction();
        boolean start = startAction.equals(action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            final NetworkInterface current = RoamingNotifications.getCurrentNetworkInterface(context);
            // No active network gives null, which is never the roaming interface.
            start = current != null && current.isActive();
        }
        if (start) {
            context.startService(new Intent(startAction).setClassName(context, ROAMING_SERVICE));
        }
    }
}
