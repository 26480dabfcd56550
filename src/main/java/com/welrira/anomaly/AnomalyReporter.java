package com.welrira.anomaly;

import android.net.ConnectivityManager;

/**
 * Takes exceptions of network work; one that keeps recurring while the device has a network is
 * logged as a network anomaly.
 */
public interface AnomalyReporter {

    void setConnectivityManager(ConnectivityManager manager);

    void report(Exception e, String additionalInformation);

    void reportNetworkAnomaly(String anomalyName);
}
