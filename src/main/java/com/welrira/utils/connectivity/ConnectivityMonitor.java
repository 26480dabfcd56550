/*
 * Tracks Wi-Fi and mobile network state and tells registered observers whenever it may have
 * changed. The constructor registers a ConnectivityReceiver for every action that receiver
 * reports. Each broadcast comes back through onConnectivityChanged, which hands the monitor itself
 * to every observer so they can query the state methods. setWifiEnabled also notifies observers
 * after toggling the radio. unregister removes the broadcast receiver and drops all observers, so
 * it is the last call on a monitor.
 */
package com.welrira.utils.connectivity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.welrira.net.protocol.objects.ClientConnectionType;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityMonitor implements ConnectivityReceiver.ConnectivityListener, ConnectivityStatus {

    private static final String logTag = "d";

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;
    private final ConnectivityReceiver receiver;
    /**
     * Observers are kept in insertion order, and removeLastObserver relies on that order. This is
     * a plain ArrayList with no locking, so adding, removing and notifying are expected on one
     * thread; broadcasts registered without a Handler arrive on the main thread.
     */
    private List<ConnectivityObserver> listeners = new ArrayList<ConnectivityObserver>();

    public ConnectivityMonitor(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.receiver = new ConnectivityReceiver(this);
        // Each action gets its own IntentFilter, so the same receiver is registered once per
        // action. A single unregisterReceiver call in unregister removes all of these
        // registrations.
        synchronized (receiver) {
            for (String action : ConnectivityReceiver.getActions()) {
                context.registerReceiver(receiver, new IntentFilter(action));
            }
        }
    }

    /**
     * Static and independent of any monitor instance. It returns null when there is no active
     * network, WIFI for a Wi-Fi network and MOBILE for every other network type.
     */
    public static ClientConnectionType getConnectionType(Context context) {
        ConnectivityManager manager;
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return null;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return ClientConnectionType.WIFI;
        } else {
            return ClientConnectionType.MOBILE;
        }
    }

    @Override
    public final boolean isWifiEnabled() {
        // Reports false when the Wi-Fi system service is unavailable.
        return wifiManager != null ? wifiManager.isWifiEnabled() : false;
    }

    @Override
    public final boolean isWifiConnected() {
        NetworkInfo networkInfo;
        // Returns false when there is no ConnectivityManager or no Wi-Fi NetworkInfo; otherwise it
        // returns that network's connected flag.
        return connectivityManager == null ? false : (networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == null ? false : networkInfo.isConnected();
    }

    @Override
    public final boolean isMobileConnected() {
        NetworkInfo networkInfo;
        return connectivityManager == null ? false : (networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == null ? false : networkInfo.isConnected();
    }

    @Override
    public final boolean setWifiEnabled(boolean value) {
        boolean changed = false;
        if (wifiManager != null) {
            try {
                // Notification sits in finally, so observers hear about the attempt even if
                // setWifiEnabled throws. With no WifiManager the result stays false and no one is
                // notified.
                changed = wifiManager.setWifiEnabled(value);
            } finally {
                notifyListeners();
            }
        }
        return changed;
    }

    @Override
    public final void unregister() {
        if(receiver != null) {
            synchronized (receiver) {
                if (receiver != null)
                    context.unregisterReceiver(receiver);
                // Observers are cleared along with the receiver, so they must be added again to
                // any new monitor.
                listeners.clear();
            }
        }
    }

    @Override
    public final void addObserver(ConnectivityObserver observer) {
        listeners.add(observer);
    }

    @Override
    public final void removeObserver(ConnectivityObserver observer) {
        listeners.remove(observer);
    }

    @Override
    public final boolean isWifiDisabled() {
        // This is not simply the negation of isWifiEnabled: with no WifiManager, both methods
        // return false.
        return wifiManager != null && !wifiManager.isWifiEnabled();
    }

    @Override
    public final void removeLastObserver() {
        if (listeners.size() > 0) {
            // Removes the most recently added observer and does nothing when the list is empty.
            listeners.remove(listeners.size() - 1);
        }
    }

    private void notifyListeners() {
        // Iterates over a snapshot array, so an observer may add or remove observers inside
        // onStatusChanged without a ConcurrentModificationException.
        for (ConnectivityObserver listener : listeners.toArray(new ConnectivityObserver[0])) {
            listener.onStatusChanged(this);
        }
    }

    @Override
    public final void onConnectivityChanged() {
        notifyListeners();
    }
}
