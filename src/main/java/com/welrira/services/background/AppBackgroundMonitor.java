package com.welrira.services.background;

import android.os.Handler;
import android.os.Looper;

import com.welrira.jobs.Job;
import com.welrira.jobs.RequestWrapperJob;
import com.welrira.lifecycle.app.monitor.AppBackgroundListener;
import com.welrira.lifecycle.app.monitor.ConnectionGate;
import com.welrira.lifecycle.app.monitor.JobEventSource;
import com.welrira.lifecycle.app.monitor.JobListener;
import com.welrira.lifecycle.app.monitor.NetworkActivityChecker;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.gps.LocationService;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.services.remote.UnauthorizedServerConnectionManager;
import com.welrira.services.useractivity.DrivingStateSource;
import com.welrira.services.useractivity.NoOpActivityObserver;
import com.welrira.services.useractivity.listeners.DrivingStateListener;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Monitors how long is application in background and if some jobs/connection is running (without user cooperation)
 * If all conditions are met application stops all location and network updates
 */
public class AppBackgroundMonitor extends NoOpActivityObserver implements AppBackgroundListener, JobListener, DrivingStateListener {

    static final String logTag = "a";

    /**
     * helper handler for running tasks on main thread
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * helper logger for logging
     */
    final ClientEventLogger logger = ClientEventLogger.getInstance();

    /**
     * helper gps component
     */
    final LocationService locationManager;

    /**
     * helper network state component
     */
    private final NetworkActivityChecker networkChecker;

    /**
     * helper for monitoring lifecycle - used only for methods {@link #onAppBackgroundChanged(boolean)}
     */
    private final ConnectionGate lifecycleRegistry;

    /**
     * helper for monitoring jobs - used only for methods {@link #onJobStarted(Job)}
     */
    private final JobEventSource jobRegistry;

    /**
     * helper activityMonitor - used only for methods {@link #onActivityStarted()} & {@link #onActivityStopped()}
     */
    private final DrivingStateSource activityMonitor;

    /**
     * helper connection manager
     */
    final RemoteTaskScheduler connectionManager;

    /**
     * helper for accessing persistent settings
     */
    private final PersistentRegistry settingsStore;

    /**
     * helper for running background task {@link #onTimeout()}
     */
    private ScheduledExecutorService backgroundExecutor;

    /**
     * flag that indicates if this monitor requested stoping gps & network
     */
    private volatile boolean stopped;

    /**
     * flag that indicates if 15 min. of background time elapsed
     */
    private volatile boolean timeoutElapsed;

    /**
     * flag indicating that a job is still running
     */
    volatile boolean started;

    public AppBackgroundMonitor(LocationService locationManager, NetworkActivityChecker networkChecker, ConnectionGate lifecycleRegistry, JobEventSource jobRegistry,
                                DrivingStateSource activityMonitor, RemoteTaskScheduler connectionManager, PersistentRegistry settingsStore) {
        this.locationManager = locationManager;
        this.networkChecker = networkChecker;
        this.lifecycleRegistry = lifecycleRegistry;
        this.jobRegistry = jobRegistry;
        this.activityMonitor = activityMonitor;
        this.connectionManager = connectionManager;
        this.settingsStore = settingsStore;
    }

    /**
     * Registers this monitor for background, job and driving state changes
     */
    @Override
    public final void initialize() {
        logger.logSystem(logTag, "Initializing petrificator: %s", this);

        lifecycleRegistry.addBackgroundListener(this);
        // Only RequestWrapperJob jobs are reported to this monitor.
        jobRegistry.addJobListener(RequestWrapperJob.class, this);
        activityMonitor.addListener(this);
    }

    /**
     * Invoked when app goes to or goes from lack of foreground.
     * Starts background timer when app goes to background, cancels it and updates state when app returns
     *
     * @param background is background?
     */
    @Override
    public final synchronized void onAppBackgroundChanged(boolean background) {
        logger.logSystem(logTag, "App in background: %s %s", background, this);

        if (background) {
            // A new single-thread executor on each move to background. onTimeout runs once, 15
            // minutes later, unless the app comes back first.
            backgroundExecutor = Executors.newSingleThreadScheduledExecutor();
            backgroundExecutor.schedule(this::onTimeout, 15, TimeUnit.MINUTES);
        } else {
            // shutdownNow interrupts a pending or waiting onTimeout, and onTimeout then returns
            // early. The executor is null before the first move to background.
            if (backgroundExecutor != null) backgroundExecutor.shutdownNow();
            // Clearing the timeout makes shouldBeActive false, so updateState reactivates if this
            // monitor had stopped things.
            timeoutElapsed = false;
            updateState();
        }
    }

    /**
     * Invoked when a job starts
     *
     * @param job job that starts
     */
    @Override
    public final synchronized void onJobStarted(final Job job) {
        new StringBuilder().append("Before ").append(job);
        started = true;
        // While stopped, a starting job gets a GCM_ONLY connection so it can run.
        if (stopped) connectionManager.setConnectingState(UnauthorizedServerConnectionManager.ConnectingState.GCM_ONLY);
    }

    /**
     * Invoked when a job finishes
     *
     * @param job job that finishes
     */
    @Override
    public final synchronized void onJobFinished(final Job job) {
        new StringBuilder().append("After ").append(job);
        started = false;

        // Once the job ends, a stopped monitor drops back to STOPPED and disconnects. Otherwise
        // the connection returns to RUNNING.
        if (stopped) {
            connectionManager.setConnectingState(UnauthorizedServerConnectionManager.ConnectingState.STOPPED);
            connectionManager.disconnect();
        } else {
            connectionManager.setConnectingState(UnauthorizedServerConnectionManager.ConnectingState.RUNNING);
        }
    }

    /**
     * When driving state changes determines new state & performs suitable action
     */
    @Override
    public final void onActivityStarted() {
        updateState();
    }

    /**
     * When driving state changes determines new state & performs suitable action
     */
    @Override
    public final void onActivityStopped() {
        updateState();
    }

    /**
     * Invoked when 15 minutes elapsed
     */
    final synchronized void onTimeout() {
        // Set when the app returned to foreground and shutdownNow ran. The timeout must then not
        // count, even if this call was already waiting for the lock.
        if (Thread.currentThread().isInterrupted()) return;
        timeoutElapsed = true;
        updateState();
    }

    /**
     * Updates state - checks if background conditions are met & if suits than requests stopping service & stopping network updates
     */
    private synchronized void updateState() {
        // stopped flips before the task is posted, so repeated calls post at most one task per
        // transition. Both tasks run on the main thread.
        if (shouldBeActive()) {
            if (stopped) return;
            stopped = true;

            mainHandler.post(new BackgroundTimeoutTask(this));
        } else {
            if (!stopped) return; // shortcut only if already stopped
            stopped = false;

            mainHandler.post(new ReactivationTask(this));
        }
    }

    /**
     * Checks if app should be monitor background and turn off everything unnecessary
     *
     * @return true if conditions are met
     */
    private synchronized boolean shouldBeActive() {
        Object[] os = { timeoutElapsed, isUserActive(), !hasAppVariant(), !isNetworkBusy() };
        // All four must hold: 15 minutes in background, user not driving or state unknown, no app
        // variant stored, network idle. True means everything should be switched off.
        return timeoutElapsed && isUserActive() && !hasAppVariant() && !isNetworkBusy();
    }

    /**
     * Check network state
     *
     * @return true if network work is in progress
     */
    private boolean isNetworkBusy() {
        return networkChecker.isBusy();
    }

    /**
     * Check app variant state
     *
     * @return true if AppVariant is set in registry
     */
    private boolean hasAppVariant() {
        // Any stored value counts as set, whatever its content.
        return settingsStore.getString(PersistentRegistryKeys.APP_VARIANT, null) != null;
    }

    /**
     * Check user state
     *
     * @return true if user is not driving or is unknown
     */
    private boolean isUserActive() {
        return activityMonitor.isNotDriving() || activityMonitor.isUnknown();
    }
}
