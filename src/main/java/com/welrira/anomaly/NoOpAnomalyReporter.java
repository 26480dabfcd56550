/*
 * Reporter that accepts every call and does nothing; AnomalyReporters returns it when neither
 * flavor's isGetne flag is set.
 */
package com.welrira.anomaly;

import android.net.ConnectivityManager;

public final class NoOpAnomalyReporter implements AnomalyReporter {

    @Override
    public final void setConnectivityManager(ConnectivityManager manager) {
    }

    @Override
    public final void report(Exception e, String additionalInformation) {
    }

    @Override
    public final void reportNetworkAnomaly(String anomalyName) {
    }
}
