/*
 * Decides when to launch the app after a Bluetooth auto-start by combining three pieces of state:
 * whether an enabled stored device is connected, the activity-recognition state and a background
 * flag. Bluetooth, activity and timeout callbacks are synchronized on this object, update their
 * flag and re-run evaluateAutostart. The foreground callback only touches the volatile flag. A
 * launch needs the BLUETOOTH_STARTED_APP setting, activityStarted true and deviceConnected, all at
 * the same time.
 */
package com.welrira.bluetooth;

import android.content.Context;

import com.welrira.lifecycle.tracking.api.ConnectionGate;
import com.welrira.lifecycle.tracking.api.ForegroundListener;
import com.welrira.services.background.AppStateNotifier;
import com.welrira.services.background.AutostartLauncher;
import com.welrira.services.core.IntentAction;
import com.welrira.services.useractivity.ActivityObserver;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tracks application lifecycle, user activity and Bluetooth connection events
 * of an app started by Bluetooth auto-start and acts on them.
 */
public final class BluetoothAutostartManager implements BluetoothStateListener, ForegroundListener, ActivityObserver {

    // state that decides when the auto-start action runs
    private Boolean activityStarted = null;
    /**
     * Written from the unsynchronized onForegroundChanged, hence volatile; in this class it is
     * only ever set to true.
     */
    private volatile boolean appInBackground = false;
    private boolean deviceConnected;

    private final ConnectionGate lifecycleTracker;
    private final DefaultRegistry settings;
    private final Context context;
    private final BluetoothConnection deviceStore;
    private final GpsBasedActivityRecognizer activityRecognizer;
    private final AutostartLauncher autostartLauncher;

    /**
     * Created by the first evaluateAutostart that runs before any activity event and never reset
     * to null, so at most one timeout is scheduled per instance.
     */
    private ScheduledExecutorService scheduler;

    public BluetoothAutostartManager(ConnectionGate lifecycleTracker, DefaultRegistry settings, Context context, BluetoothConnection deviceStore, GpsBasedActivityRecognizer activityRecognizer) {
        this.lifecycleTracker = lifecycleTracker;
        this.lifecycleTracker.addListener(this);
        this.activityRecognizer = activityRecognizer;
        this.activityRecognizer.addListener(this);
        this.settings = settings;
        this.context = context;
        this.deviceStore = deviceStore;
        this.autostartLauncher = new AppStateNotifier(context);
    }

    // Bluetooth Device handling

    @Override
    public synchronized final void onDeviceConnected(String deviceId) {
        BluetoothAutostartDeviceWithName device = deviceStore.findDevice(deviceId);
        // Unknown or disabled devices are ignored, the same enabled test BluetoothStopReceiver
        // applies before forwarding events.
        if (device != null && device.getEnabled()) {
            deviceConnected = true;
            evaluateAutostart();
        }
    }

    @Override
    public synchronized final void onBluetoothReady() {
        deviceConnected = true;
        evaluateAutostart();
    }

    @Override
    public synchronized final void onDeviceDisconnected() {
        deviceConnected = false;
    }

    // Application lifecycle handling

    @Override
    public synchronized final void onActivityStarted() {
        activityStarted = true;
        cancelScheduledCheck();
        evaluateAutostart();
    }

    @Override
    public synchronized final void onActivityReset() {
        // Handled exactly like a start: the tri-state becomes true, the pending timeout is
        // cancelled and auto-start is evaluated.
        activityStarted = true;
        cancelScheduledCheck();
        evaluateAutostart();
    }

    @Override
    public synchronized final void onActivityStopped() {
        // false, unlike null, keeps onScheduledTimeout from forcing activityStarted to true.
        activityStarted = false;
        cancelScheduledCheck();
    }

    // ForegroundListener handling

    @Override
    public final void onForegroundChanged(boolean foreground) {
        // Only the false-to-true transition is handled; a later event never clears the flag.
        if (!appInBackground && !foreground) {
            appInBackground = true;
        }
    }

    // helper methods

    private void evaluateAutostart() {
        // null means no activity event has arrived yet, so a five-minute timeout stands in for
        // one. Example: a device connects, no activity event follows within five minutes, and
        // onScheduledTimeout sets activityStarted to true and evaluates again.
        if (activityStarted == null && scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(this::onScheduledTimeout, 5, TimeUnit.MINUTES);
        }

        // Set while the tracker reports the app in foreground; no path here resets it to false.
        if (!lifecycleTracker.isInBackground()) {
            appInBackground = true;
        }

        if (settings.getBoolean(RegistryKeys.BLUETOOTH_STARTED_APP) && activityStarted != null && activityStarted && deviceConnected) {

            if (!appInBackground) {
                autostartLauncher.startApp();
            } else if (lifecycleTracker.isInBackground()) {
                autostartLauncher.startAppDeferred();
            }

            // Only when the app is not flagged as backgrounded are the auto-start and
            // location-permission flags cleared and KILL_ALL sent. With BLUETOOTH_STARTED_APP now
            // false, later evaluations skip this block.
            if (!appInBackground) {
                // clear the auto-start flags and close all running instances
                settings.putBoolean(RegistryKeys.BLUETOOTH_STARTED_APP, false);
                settings.putBoolean(RegistryKeys.SHOULD_CHECK_LOCATION_PERMISSION, false);
                IntentAction.KILL_ALL.send(context);
            }
        }
    }

    private void cancelScheduledCheck() {
        if (scheduler != null) {
            // shutdownNow interrupts a running timeout task and drops a pending one; the field
            // keeps the stopped executor, so evaluateAutostart will not create another.
            scheduler.shutdownNow();
        }
    }

    synchronized final void onScheduledTimeout() {
        // A cancel that runs while this task waits for the lock leaves the interrupt flag set, and
        // this check makes the task exit without acting.
        if (Thread.currentThread().isInterrupted())
            return;
        // Acts only if no activity event has arrived in the meantime.
        if (activityStarted == null) {
            activityStarted = true;
            evaluateAutostart();
        }
    }
}
