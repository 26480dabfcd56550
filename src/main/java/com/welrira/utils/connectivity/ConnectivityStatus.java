package com.welrira.utils.connectivity;

/**
 * The device's Wi-Fi and mobile data state, the Wi-Fi switch, and observers of changes.
 */
public interface ConnectivityStatus {

    boolean isWifiEnabled();

    boolean isWifiConnected();

    boolean isMobileConnected();

    /**
     * Returns whether the switch was accepted.
     */
    boolean setWifiEnabled(boolean value);

    void unregister();

    void addObserver(ConnectivityObserver observer);

    void removeObserver(ConnectivityObserver observer);

    boolean isWifiDisabled();

    void removeLastObserver();
}
