package com.welrira.utils.connectivity;

/**
 * Told of every connectivity broadcast and Wi-Fi switch; it reads the new state from the status.
 */
public interface ConnectivityObserver {
    void onStatusChanged(ConnectivityStatus status);
}
