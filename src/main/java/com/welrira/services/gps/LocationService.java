/*
 * Serves as the entry point for location features. The constructor builds a TrackBuffer, picks
 * GpsWorkerThread or DisabledGpsThread by permission, and registers LastLocations and the activity
 * recognizer as listeners. As ServiceCallbacks it is the object the worker calls back: provider
 * and status events go to the worker, and the worker reads the logger and listeners from here.
 * Track calls pass straight to the TrackBuffer. The listener list is guarded by its own monitor
 * and handed out as copies.
 */
package com.welrira.services.gps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.welrira.datamodel.GridPoint;
import com.welrira.events.EventBus;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;

import java.util.ArrayList;
import java.util.List;

public class LocationService implements ServiceCallbacks, LiveTripsSource {
    public static final String TAG = "b";
    public final Context context;
    public final TrackBuffer provider;
    /**
     * Every access synchronizes on this list; the worker iterates over copies from getListeners.
     */
    public final List<PositionListener> listeners = new ArrayList();
    public final EventLogger log;
    public GpsWorkerThread implementation;
    private final LastLocations lastLocations = new LastLocations();

    public LocationService(Context context, TrackBuffer.ActivityOptions activityOptions, EventBus eventBus, GpsBasedActivityRecognizer gpsBasedActivityRecognizer) {
        this.context = context;
        this.log = ClientEventLogger.getInstance();
        this.provider = new TrackBuffer(activityOptions, eventBus, context);
        // The worker must exist before the listeners below are added, because addListener forwards
        // each listener to it.
        this.implementation = createImplementation(this.provider);
        // The worker's toString adds its class name and hash, showing which implementation was
        // chosen.
        this.log.log(LogCategory.GPS, TAG, "GPS implementation created %s", new Object[]{this.implementation});
        this.addListener(this.lastLocations);
        this.addListener(gpsBasedActivityRecognizer);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (this.implementation != null) {
            this.implementation.onStatusChanged(provider, status, extras);
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        if (this.implementation != null) {
            this.implementation.onGpsStatus(event);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (this.implementation != null) {
            this.implementation.onProviderEnabled(provider);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (this.implementation != null) {
            this.implementation.onProviderDisabled(provider);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.implementation.onLocationChanged(location);
    }

    @Override
    public final void publishLocationInfo(LocationInfo locationInfo) {
        if (this.implementation != null) {
            this.implementation.publishLocationInfo(locationInfo);
        }
    }

    @Override
    public final void setFallbackLocation(Location location) {
        if (this.implementation != null) {
            this.implementation.setFallbackLocation(location);
        }
    }

    @Override
    public final boolean consumeFixed() {
        // Consumes the flag, so this returns true only once, after the first accepted fix.
        return this.implementation.consumeFixedFlag(true);
    }

    @Override
    public final LocationInfo getLastLocationInfo() {
        // Returns the worker's current info, or else the last info published to it.
        return this.implementation.getLocationInfo();
    }

    public final GridPoint getLastPoint() {
        LocationInfo info = getLastLocationInfo();
        return info != null ? info.location : null;
    }

    @Override
    public final void addListener(PositionListener locationListener) {
        // Null is ignored. A listener already present is not added twice to the list, but it is
        // still forwarded to the worker.
        if (locationListener == null) {
            return;
        }
        synchronized (this.listeners) {
            if (!this.listeners.contains(locationListener)) {
                this.listeners.add(locationListener);
            }
        }
        this.implementation.addListener(locationListener);
    }

    @Override
    public final boolean removeListener(PositionListener locationListener) {
        // Only this list changes. The worker reads the list on each notification, so a removed
        // listener receives no further updates from it.
        boolean remove;
        synchronized (this.listeners) {
            remove = this.listeners.remove(locationListener);
        }
        return remove;
    }

    @Override
    public final Iterable<PositionListener> getListeners() {
        Iterable<PositionListener> arrayList;
        synchronized (this.listeners) {
            arrayList = new ArrayList(this.listeners);
        }
        return arrayList;
    }

    @Override
    public final void resetListeners() {
        // Called by the worker after GPS has been lost or has been unavailable for 1.5 s;
        // LastLocations ignores it.
        for (PositionListener positionListener : getListeners()) {
            positionListener.reset();
        }
    }

    @Override
    public final LocationInfoList getProviderInfo() {
        return this.provider.exportTrack();
    }

    @Override
    public final LocationInfoList getProviderStatus() {
        return this.provider.getTrackSnapshot();
    }

    @Override
    public final void start() {
        this.provider.resetOffset();
    }

    @Override
    public final void stop() {
        this.provider.discardSentLocations();
    }

    @Override
    public final void configure(Context context, Integer n) {
        this.provider.saveTrackIfNewer(context, n);
    }

    @Override
    public final void configureWithInt(Context context, int flags) {
        this.provider.setSequenceAndLoad(context, flags);
    }

    @Override
    public final LocationInfoList getLastLocationsSnapshot() {
        return this.lastLocations.snapshot();
    }

    /**
     * Adds the listener unless it is already there; true only when this call added it.
     */
    @Override
    public final boolean register(PositionListener listener) {
        // addListener checks again for an existing entry, so the list stays free of duplicates
        // even if two calls interleave between the check and the add.
        synchronized (this.listeners) {
            if (listener == null || this.listeners.contains(listener)) {
                return false;
            }
        }
        addListener(listener);
        return true;
    }

    @Override
    public final boolean unregister(PositionListener listener) {
        return removeListener(listener);
    }

    /**
     * The recent positions (see getLastLocationsSnapshot).
     */
    @Override
    public final LocationInfoList getTrack() {
        return getLastLocationsSnapshot();
    }

    @Override
    public final EventLogger getLogger() {
        return this.log;
    }

    public final GpsWorkerThread createImplementation(TrackBuffer locationProvider) {
        // Permission is checked only once, at construction, so the chosen implementation stays for
        // the life of this service.
        if (hasLocationPermission()) {
            return new GpsWorkerThread(this.context, new LocationInfoFactory(), this, locationProvider);
        }
        return new DisabledGpsThread(this.context, new LocationInfoFactory(), this, locationProvider);
    }

    /**
     * Before API 23 permissions are granted at install. Otherwise either fine or coarse location
     * is enough.
     */
    public final boolean hasLocationPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || this.context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || this.context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }
}
