/*
 * Counts repeats of each distinct exception report and, once one repeats often enough within a
 * sampling window, starts an async task to send it. Records are keyed by the hash of the full
 * report text in recentErrors, which report and reportNetworkAnomaly share under the instance
 * lock. setConnectivityManager must be called first, because report drops every exception while
 * the manager is null.
 */
package com.welrira.anomaly;

import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;

import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;

final class NetworkAnomalyReporter implements AnomalyReporter {
    /**
     * Window in milliseconds (61 seconds): a repeat inside it extends the streak, and a later one
     * restarts the record.
     */
    private static final int EXCEPTION_REPORT_SAMPLINIG_TIME = 61 * 1000;
    /**
     * Repeat count at which a report is sent.
     */
    private static final int EXCEPTION_REPORT_RETRY_COUNT = 3;
    
    @NonNull
    private static final AnomalyReporter instance = new NetworkAnomalyReporter();
    private ConnectivityManager connectivityManager;

    @NonNull
    private final SparseArray<AnomalyRecord> recentErrors = new SparseArray<>();

    private NetworkAnomalyReporter() {
    }
    
    @NonNull
    static AnomalyReporter getInstance() {
        return instance;
    }
    
    @Override
    public final void setConnectivityManager(ConnectivityManager manager) {
        this.connectivityManager = manager;
    }
    
    @Override
    public final synchronized void report(@NonNull Exception e, @Nullable String additionalInformation) {
        if (connectivityManager == null) {
            return;
        }

        String report = "-- Exception --" + "\n\n" +
                "Message:" + "\n" + e.getMessage() + "\n\n" +
                "Stacktrace:" + "\n" + Log.getStackTraceString(e) +
                "\n\n" +
                "-- Additional information --" +
                "\n" + additionalInformation;

        // The same message, stack trace and extra text give the same key, so one record tracks
        // them all; different texts with equal hashes would share a record.
        int hashCode = report.hashCode();
        long now = System.currentTimeMillis();

        // walk through recent errors
        if (recentErrors.indexOfKey(hashCode) < 0) {
            // no entry for given anomaly; create one
            recentErrors.put(hashCode, new AnomalyRecord(System.currentTimeMillis()));
        } else {
            AnomalyRecord entry = recentErrors.get(hashCode);
            // For example, last seen at 0 and seen again at 60000 is within 61000, so the count
            // grows; seen again at 130000, the gap exceeds the window and the record restarts.
            if (now - entry.lastSeen <= EXCEPTION_REPORT_SAMPLINIG_TIME) {
                // kolejny błąd w czasie krótszym niż {EXCEPTION_REPORT_SAMPLINIG_TIME}
                entry.lastSeen = now;
                entry.count++;
            } else {
                // less frequent anomaly; restart counters and data
                entry.restart(now);
            }
        }
        AnomalyRecord record = recentErrors.get(hashCode);
        // The task starts only when the count equals the threshold exactly, not when it is above
        // it, and only while the record is not yet marked reported.
        if (record.count == EXCEPTION_REPORT_RETRY_COUNT && !record.reported) {
            AnomalyReportTask task = new AnomalyReportTask(this, connectivityManager, report);
            task.asyncTask.execute();
        }
    }

    @Override
    public final synchronized void reportNetworkAnomaly(String anomalyName) {
        // The record is looked up by the hash of this string, so it is found only when the name is
        // the same text that report hashed; marking it reported stops later sends for it.
        AnomalyRecord record = recentErrors.get(anomalyName.hashCode());
        record.reported = true;
        
        String logTag = "network_anomaly";
        String logMessage = "--- Network connection anomaly occurred ---" + "\n\n" +
                anomalyName;
        ClientEventLogger.getInstance().log(LogCategory.NETWORK_ANOMALY, logTag, logMessage);
    }
}
