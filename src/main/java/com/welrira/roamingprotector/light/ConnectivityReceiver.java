package com.welrira.roamingprotector.light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrira.roamingprotector.light.data.NetworkInterface;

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
            final NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network is never the roaming interface.
            start = info != null && NetworkInterface.fromType(info.getType(), info.isRoaming()).isActive();
        }
        if (start) {
            context.startService(new Intent(startAction).setClassName(context, ROAMING_SERVICE));
        }
    }
}
