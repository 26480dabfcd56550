package com.welrira.jobs;

import android.os.SystemClock;

import com.welrira.services.remote.SessionConnectionManager;
import com.welrira.utils.connectivity.ConnectivityObserver;
import com.welrira.utils.connectivity.ConnectivityStatus;

/**
 * Blocks the calling thread until the connection is connected (enabled) or offline (not enabled),
 * then waits up to 10 s more unless cancelled.
 */
public class BlockingWaitJob extends Job {

    private volatile boolean finished;
    private final boolean waitForConnection;
    private final ConnectivityStatus connection;
    private final SessionConnectionManager remoteService;
    public final boolean enabled;
    /**
     * All waits and wakeups use this monitor; finished is volatile so the loop sees changes made
     * by observers and cancel.
     */
    private Object lock = new Object();

    @Override
    public final Object execute() {
        return awaitResult();
    }

    public BlockingWaitJob(ConnectivityStatus connection, SessionConnectionManager remoteService, boolean enabled, boolean forcePack) {
        this.connection = connection;
        this.remoteService = remoteService;
        this.enabled = enabled;
        this.waitForConnection = forcePack;
    }

    private Void awaitResult() {
        boolean onlineWhenStarted = false;

        if (this.enabled) {
            connection.addObserver(new ConnectivityObserver() {

                @Override
                public void onStatusChanged(ConnectivityStatus status) {

                    if (status.isWifiConnected()) {
                        BlockingWaitJob.this.finished = true;
                        status.removeObserver(this);

                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                }
            });

            // The observer is registered before switching, so a status change fired during the
            // switch is not missed.
            onlineWhenStarted = connection.setWifiEnabled(true);
        } else {
            connection.addObserver(new ConnectivityObserver() {

                @Override
                public void onStatusChanged(ConnectivityStatus status) {

                    // When waitForConnection is set, going offline counts only once mobile data is
                    // connected.
                    if (status.isWifiDisabled() && (!BlockingWaitJob.this.waitForConnection || status.isMobileConnected())) {
                        BlockingWaitJob.this.finished = true;
                        status.removeObserver(this);

                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                }
            });

            onlineWhenStarted = connection.setWifiEnabled(false);
        }

        long startTime = SystemClock.elapsedRealtime();

        while (!finished) {
            synchronized (lock) {
                try {
                    // Wakes at least every 5 s, so the timeout below is checked even without a
                    // notify.
                    lock.wait(5000);

                    if (connection.isWifiDisabled()) {
                        if (waitForConnection) {
                            long stopTime = SystemClock.elapsedRealtime();

                            // Give up on the background connection request after 20 s.
                            if (stopTime - startTime > 20000) {
                                finished = true;
                                connection.removeLastObserver();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the job at once, skipping the disconnect and the final
                    // wait.
                    return null;
                }
            }
        }

        if (onlineWhenStarted) {
            remoteService.disconnect();
        }

        // Give the listener 10s. to cancel.
        if (!this.cancelled) {
            try {
                synchronized (lock) {
                    // cancel() notifies lock, which ends this wait early; an interrupt also ends
                    // it.
                    lock.wait(10000);
                }
            } catch (InterruptedException e) {
            }
        }
        return null;
    }

    @Override
    public final synchronized void cancel() {
        // finished is set before notifying, so a woken loop exits instead of waiting again.
        this.finished = true;
        super.cancel();

        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
