package com.welrira.services.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The platform listener registered with the LocationManager; it hands every callback on.
 */
final class LocationListenerAdapter implements LocationListener {

    private final LocationCallbacks callbacks;

    LocationListenerAdapter(LocationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onLocationChanged(Location location) {
        this.callbacks.onLocationChanged(location);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        this.callbacks.onStatusChanged(provider, status, extras);
    }

    @Override
    public final void onProviderEnabled(String provider) {
        this.callbacks.onProviderEnabled(provider);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        this.callbacks.onProviderDisabled(provider);
    }
}
