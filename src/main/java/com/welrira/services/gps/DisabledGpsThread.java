/*
 * Stands in as the location worker when location permission is missing, as
 * LocationService.createImplementation chooses. Every source, listener and restart hook does
 * nothing, so no fixes arrive. The base constructor still registers the status receiver and starts
 * the 3-second watchdog, but the watchdog only reaches the empty restart.
 */
package com.welrira.services.gps;

import android.content.Context;
import android.os.Looper;

public final class DisabledGpsThread extends GpsWorkerThread {
    public DisabledGpsThread(Context context, LocationInfoFactory calculator, ServiceCallbacks serviceCallbacks, TrackBuffer locationProvider) {
        super(context, calculator, serviceCallbacks, locationProvider);
    }

    @Override
    protected final LocationSource createLocationSource(Context context, Looper looper, LocationCallbacks locationCallbacks, LocationInfoFactory calculator) {
        return null;
    }

    @Override
    protected final void registerGpsStatusListener() {
    }

    @Override
    protected final void onProviderStatusChanged(String provider, int status) {
    }

    @Override
    protected final void requestLocationUpdates() {
    }

    @Override
    protected final void restartGps() {
    }

    /**
     * Tears down only the receiver and the looper. The base destroy would also call destroy on the
     * location source, which this class leaves null.
     */
    @Override
    public final void destroy() {
        this.context.unregisterReceiver(this.gpsStatusReceiver);
        Looper looper = this.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    @Override
    public final void addListener(PositionListener locationListener) {
    }

    @Override
    public final boolean negate(boolean value) {
        return value;
    }
}
