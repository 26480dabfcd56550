/*
 * Runs on the main thread after AppBackgroundMonitor decides the app has stayed too long in
 * background. It disables the current location implementation and puts a DisabledGpsThread with a
 * NullLocationProvider in its place. It then reads the monitor's started flag: while a job is
 * running the connection drops to GCM_ONLY, otherwise it is set to STOPPED and disconnected.
 */
package com.welrira.services.background;

import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.gps.DisabledGpsThread;
import com.welrira.services.gps.LocationService;
import com.welrira.services.gps.NullLocationProvider;
import com.welrira.services.remote.UnauthorizedServerConnectionManager;

/**
 * Turns off location updates and network after the app stayed too long in background.
 */
final class BackgroundTimeoutTask implements Runnable {

    /**
     * Supplies the logger, location service, connection manager and job flag.
     */
    private final AppBackgroundMonitor monitor;

    @Override
    public final void run() {
        monitor.logger.logSystem(AppBackgroundMonitor.logTag, "Been to long in background. Turning off gps and network");

        LocationService locationManager = monitor.locationManager;
        locationManager.logger.log(LogCategory.GPS, LocationService.logTag, "Disabling LocationManager %s and its implementation %s", locationManager, locationManager.implementation);
        locationManager.implementation.disable();
        // Replacement keeps the service's context and settings but takes no real location input.
        locationManager.implementation = new DisabledGpsThread(locationManager.context, new NullLocationProvider(), locationManager, locationManager.settings);

        // A running job still needs GCM, so the connection is not fully cut until onJobFinished
        // sees stopped set.
        if (monitor.started) {
            monitor.connectionManager.setConnectingState(UnauthorizedServerConnectionManager.ConnectingState.GCM_ONLY);
        } else {
            monitor.connectionManager.setConnectingState(UnauthorizedServerConnectionManager.ConnectingState.STOPPED);
            monitor.connectionManager.disconnect();
        }
    }

    BackgroundTimeoutTask(AppBackgroundMonitor monitor) {
        this.monitor = monitor;
    }
}
