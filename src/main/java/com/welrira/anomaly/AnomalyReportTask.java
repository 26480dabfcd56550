package com.welrira.anomaly;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

/**
 * Checks the network off the main thread; when the device is connected, the recurring exception
 * was not caused by a missing network, so it is reported as a network anomaly.
 */
final class AnomalyReportTask {

    final AsyncTask<Void, Void, Boolean> asyncTask;

    AnomalyReportTask(final AnomalyReporter reporter, final ConnectivityManager connectivityManager, final String report) {
        this.asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }

            @Override
            protected void onPostExecute(Boolean connected) {
                if (connected) {
                    reporter.reportNetworkAnomaly(report);
                }
            }
        };
    }
}
