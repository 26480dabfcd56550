/*
 * A BroadcastReceiver that forwards Wi-Fi state and connectivity broadcasts to one listener as a
 * change signal with no parameters. getActions lists the actions callers should register for.
 * onReceive ignores any other action and logs every construction and delivery.
 */
package com.welrira.utils.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;

public final class ConnectivityReceiver extends BroadcastReceiver {

    private final ConnectivityListener listener;

    public ConnectivityReceiver(ConnectivityListener listener) {
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting", "ConnectivityBroadcastReceiver constructor called %s", this);
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting", "ConnectivityBroadcastReceiver onReceive called %s", this);
        String action = intent.getAction();
        // Both actions lead to the same callback, because the listener re-reads the state itself
        // instead of using the intent extras.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            listener.onConnectivityChanged();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            listener.onConnectivityChanged();
        }
    }

    /**
     * Builds a new array on each call, so a caller may change the returned array without affecting
     * other callers.
     */
    public static String[] getActions() {
        return new String[] {
                WifiManager.WIFI_STATE_CHANGED_ACTION,
                ConnectivityManager.CONNECTIVITY_ACTION
        };
    }

    public interface ConnectivityListener {
        void onConnectivityChanged();
    }
}
