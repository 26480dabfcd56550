/*
 * Serves the cached location and ongoing updates from the platform LocationManager's network
 * provider. Construction publishes the newer of the cached gps and network fixes, or null, through
 * the callbacks, then registers a LocationListenerAdapter for network updates on the given looper.
 * destroy removes that registration.
 */
package com.welrira.services.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.welrira.net.protocol.objects.LocationInfo;

final class NetworkLocationProvider extends LocationSource {

    private final LocationListener listener;
    private final LocationInfoFactory infoFactory;

    NetworkLocationProvider(LocationManager service, LocationCallbacks listener, Looper looper, LocationInfoFactory infoFactory) {
        super(service);
        this.listener = new LocationListenerAdapter(listener);
        this.infoFactory = infoFactory;
        publishLastKnownLocation(listener, looper);
    }

    NetworkLocationProvider(Context context, LocationCallbacks listener, Looper looper, LocationInfoFactory infoFactory) {
        super(context);
        this.listener = new LocationListenerAdapter(listener);
        this.infoFactory = infoFactory;
        publishLastKnownLocation(listener, looper);
    }

    private void publishLastKnownLocation(LocationCallbacks callback, Looper looper) {
        Location gps = service.getLastKnownLocation("gps");
        Location gsm = service.getLastKnownLocation("network");
        // When both caches hold a fix the older one is dropped; equal times keep the gps fix.
        if (gps != null && gsm != null) {
            if (gps.getTime() < gsm.getTime()) {
                gps = null;
            } else {
                gsm = null;
            }
        }

        // Only a gps fix contributes a bearing; a network fix gets NaN.
        float bearing = gps != null && gps.hasBearing() ? gps.getBearing() : Float.NaN;
        boolean advanced = gps != null;
        Location location = advanced ? gps : gsm;
        LocationInfo info = null;
        if (location != null) {
            info = LocationInfoFactory.createInfo(new LocationFix(location, false), 0.0f, bearing, advanced, true);
        }
        callback.publishLocationInfo(info);
        try {
            // Updates arrive at most every 10 s and after 25 m of movement; a failure such as a
            // missing permission is only logged, leaving this provider with the cached fix alone.
            service.requestLocationUpdates("network", 10000, 25.0f, listener, looper);
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), "Network location updates could not be requested", e);
        }
    }

    @Override
    final void destroy() {
        service.removeUpdates(listener);
    }
}
