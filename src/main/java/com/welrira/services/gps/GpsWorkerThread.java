/*
 * Runs location gathering on its own handler thread. The constructor starts the thread, requests
 * GPS updates every second, creates a fused or platform network source for extra fixes, and
 * schedules a 3-second watchdog. Fixes from the network provider go to setFallbackLocation; all
 * others go through updateLocation. updateLocation updates the GpsStateTracker, decides whether
 * the fix counts as new movement, and pushes the resulting LocationInfo to the listeners held by
 * ServiceCallbacks. Fixes that stay unchanged for too long trigger restartGps, which drops the GPS
 * request and makes it again. Subclasses override the protected hooks to swap or disable sources.
 */
package com.welrira.services.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welrira.datamodel.GridPoint;
import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;

import java.lang.reflect.Method;

public class GpsWorkerThread extends HandlerThread implements LocationCallbacks {
    private static final String TAG = "c";
    protected final BroadcastReceiver gpsStatusReceiver;
    /**
     * Always 1 here; multiplied by 1000 to give the minimum time in ms between GPS updates.
     */
    private final int intervalSeconds;
    private final LocationManager locationManager;
    private final LocationInfoFactory calculator;
    private final ServiceCallbacks listener;
    private final TrackBuffer eventSink;
    protected final Context context;
    private final LocationListener locationListener = new LocationListenerAdapter(this);
    private final LocationSource locationSource;
    /**
     * Posted 1.5 s after GPS reports TEMPORARILY_UNAVAILABLE and removed again when it reports
     * AVAILABLE, so listeners are reset only if the outage lasts.
     */
    private final Runnable fallbackRunnable;
    private final Handler handler;
    final GpsStateTracker state;
    /**
     * Elapsed-realtime ms of the last fix with changed coordinates or the last restart. The
     * watchdog and restartIfStale measure staleness from it.
     */
    private long lastUpdateTime;
    /**
     * Latest network-provider fix. currentLocationInfo uses it only while the tracker has no GPS
     * location, and it is cleared when the network provider goes out of service or is disabled.
     */
    private Location fallbackLocation;
    /**
     * Null until the first accepted fix, then true. consumeFixedFlag(true) sets it to false, and
     * it never returns to true because it is only set while null.
     */
    private Boolean fixed;
    /**
     * Starts at -1 so the first status report always passes the change check. The value is shared
     * by all providers.
     */
    private int lastStatus = -1;
    private volatile LocationInfo currentInfo;
    /**
     * Set when restartIfStale restarts GPS and cleared on GPS_EVENT_STARTED. While set,
     * GPS_EVENT_STOPPED does not trigger a second restart.
     */
    private volatile boolean restartPending;
    /**
     * Info published through publishLocationInfo. It is returned only while currentInfo is null.
     */
    private volatile LocationInfo fallbackInfo;

    @RequiresPermission(anyOf = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    GpsWorkerThread(Context context, LocationInfoFactory calculator, ServiceCallbacks callbacks, TrackBuffer eventSink) {
        super("GPS handler");
        this.gpsStatusReceiver = new GpsStatusReceiver(status -> {
            onProviderStatusChanged("gps", status);
        });
        this.context = context;
        this.state = new GpsStateTracker(calculator);
        this.intervalSeconds = 1;
        this.calculator = calculator;
        this.listener = callbacks;
        this.eventSink = eventSink;
        // The thread must be started before getLooper, which waits until the looper exists. All
        // later handler posts and listener callbacks then run on this thread.
        this.start();
        Looper looper = this.getLooper();
        this.handler = new Handler(looper);
        this.locationManager = (LocationManager) context.getSystemService("location");
        this.lastUpdateTime = SystemClock.elapsedRealtime();
        this.locationSource = this.createLocationSource(context, looper, this, calculator);
        this.requestLocationUpdates();
        this.handler.post(this::registerGpsStatusListener);
        // Receiver callbacks arrive on the handler thread, so status changes never run at the same
        // time as fix processing.
        context.registerReceiver(this.gpsStatusReceiver, GpsStatusReceiver.createIntentFilter(), null, this.handler);
        this.fallbackRunnable = listener::resetListeners;
        // Watchdog: every 3000 ms, if no fix has changed coordinates for more than 3 s, it feeds
        // state.lastLocation back in. For example, with lastUpdateTime 10000 and now 13500, the
        // check 13000 < 13500 passes. The repeated fix has the same coordinates, so speed drops to
        // 0, the 150 s restart check runs, and listeners get a non-new update. With no location,
        // the feed becomes the 60 s restart check.
        this.handler.postDelayed(new Runnable(){

            @Override
            public final void run() {
                long now = SystemClock.elapsedRealtime();
                if (lastUpdateTime + 3000 < now) {
                    Location location = state.lastLocation;
                    updateLocation(location, false);
                }
                handler.postDelayed(this, 3000L);
            }
        }, 3000L);
    }

    /**
     * The method is looked up by reflection; any failure, including the method being absent, is
     * swallowed and leaves the location as it was.
     */
    private static void makeLocationComplete(Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Method method = Location.class.getMethod("makeComplete", new Class[0]);
                if (method != null) {
                    method.invoke(location, new Object[0]);
                }
            } catch (Exception ignored) {
            }
        }
    }

    protected LocationSource createLocationSource(Context context, Looper looper, LocationCallbacks locationCallbacks, LocationInfoFactory calculator) {
        // Play services are preferred, otherwise the platform source is used.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return new FusedLocationProvider(context, locationCallbacks, looper, calculator, (byte) 0);
        }
        return new NetworkLocationProvider(context, locationCallbacks, looper, calculator);
    }

    /**
     * Rejects null and the exact point (0, 0); a fix at lat 0, lon 5 passes.
     */
    private static boolean isValid(Location location) {
        return location != null && (location.getLatitude() != 0.0 || location.getLongitude() != 0.0);
    }

    /**
     * Posted from the constructor so it runs on the handler thread. GPS events reach the
     * ServiceCallbacks, which LocationService forwards to onGpsStatus.
     */
    protected void registerGpsStatusListener() {
        this.locationManager.addGpsStatusListener(this.listener);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        this.onProviderStatusChanged(provider, status);
    }

    /**
     * Codes 0, 1 and 2 are the LocationProvider OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE and
     * AVAILABLE states. A report equal to the last one, from any provider, is ignored; for
     * example, network AVAILABLE right after gps AVAILABLE does nothing.
     */
    protected void onProviderStatusChanged(String provider, int status) {
        DebugLog.verify();
        if (this.lastStatus != status) {
            this.lastStatus = status;
            boolean alreadyKnown = false;
            switch (status) {
                case 0: {
                    this.listener.getLogger().log(LogCategory.GPS, TAG, "LocationProvider %s is OUT_OF_SERVICE", provider);
                    if ("gps".equals(provider)) {
                        this.clearGpsLocation();
                        break;
                    }
                    if ("network".equals(provider)) {
                        this.fallbackLocation = null;
                    }
                    break;
                }
                case 1: {
                    this.listener.getLogger().log(LogCategory.GPS, TAG, "LocationProvider %s is TEMPORARILY_UNAVAILABLE", provider);
                    if ("gps".equals(provider)) {
                        this.handler.postDelayed(this.fallbackRunnable, 1500L);
                        break;
                    }
                    break;
                }
                case 2: {
                    this.listener.getLogger().log(LogCategory.GPS, TAG, "LocationProvider %s is AVAILABLE", provider);
                    // When GPS comes back, the pending reset is cancelled and the last known GPS
                    // fix is forced through as new. This is skipped if the fix is invalid, or if
                    // currentInfo already reflects it by being near it or within 1000 ms of its
                    // gps time. Those early returns skip the refresh at the end.
                    if ("gps".equals(provider)) {
                        this.handler.removeCallbacks(this.fallbackRunnable);
                        Location lastKnownLocation = this.locationManager.getLastKnownLocation("gps");
                        if (GpsWorkerThread.isValid(lastKnownLocation)) {
                            LocationInfo current = this.currentInfo;
                            if (current == null || lastKnownLocation == null) {
                                alreadyKnown = false;
                            } else {
                                boolean near = current.location.isNear(new GridPoint(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
                                long time = lastKnownLocation.getTime();
                                boolean sameTime = Math.abs(time - current.gpsTime.getTime()) <= 1000L;
                                alreadyKnown = near || sameTime;
                            }
                            if (alreadyKnown) {
                                return;
                            }
                            this.updateLocation(lastKnownLocation, true);
                            break;
                        }
                        return;
                    }
                    break;
                }
            }
            // Refreshes currentInfo after clearing, scheduling or forcing, and for any other
            // status code, so getLocationInfo reflects the new state.
            this.currentLocationInfo();
            return;
        }
    }

    final void onGpsStatus(int status) {
        // Satellite status events skip the DebugLog.verify call.
        if (status != GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            DebugLog.verify();
        }
        // Only started and stopped events matter. On stop, GPS is restarted unless restartIfStale
        // already began a restart that has not yet reported started.
        switch(status) {
            case GpsStatus.GPS_EVENT_STARTED:
                restartPending = false;
                return;
            case GpsStatus.GPS_EVENT_STOPPED:
                handler.post(new GpsStatusTask(this));
                if (!this.restartPending) {
                    restartGps();
                    return;
                }
                return;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        this.listener.getLogger().log(LogCategory.GPS, TAG, "onProviderEnabled(%s)", provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        this.listener.getLogger().log(LogCategory.GPS, TAG, "onProviderDisabled(%s)", provider);
        // Same clearing as an OUT_OF_SERVICE report, but it does not depend on or change
        // lastStatus.
        if ("gps".equals(provider)) {
            this.clearGpsLocation();
        } else if ("network".equals(provider)) {
            this.fallbackLocation = null;
        }
        this.currentLocationInfo();
    }

    @Override
    public void onLocationChanged(Location location) {
        boolean isNetwork = true;
        // Every raw fix is handed to the event sink before any filtering, including null.
        this.eventSink.onFix(new LocationFix(location, false));
        EventLogger eventLogger = this.listener.getLogger();
        String tag = TAG;
        Object[] logArgs = new Object[]{location, location == null ? "-" : Double.valueOf(location.getLongitude()), location == null ? "-" : Double.valueOf(location.getLatitude())};
        eventLogger.log(LogCategory.GPS, tag, "onLocationChanged(%s), lon=%s; lat=%s", logArgs);
        if (location != null) {
            GpsWorkerThread.makeLocationComplete(location);
        }
        // isNetwork stays true only for a non-null fix whose provider is network. Such fixes take
        // the fallback path and never reach updateLocation directly.
        boolean fromNetwork = location != null && "network".equals(location.getProvider());
        if (!fromNetwork) {
            isNetwork = false;
        }
        if (isNetwork) {
            this.setFallbackLocation(location);
            return;
        }
        // An invalid fix becomes null, so updateLocation only runs its 60 s staleness check.
        if (!GpsWorkerThread.isValid(location)) {
            location = null;
        }
        this.updateLocation(location, false);
    }

    @Override
    public void publishLocationInfo(LocationInfo locationInfo) {
        this.eventSink.addLocation(locationInfo);
        // Stored as fallbackInfo. currentLocationInfo drops it as soon as a current info exists.
        this.fallbackInfo = locationInfo;
    }

    @Override
    public void setFallbackLocation(Location location) {
        this.listener.getLogger().log(LogCategory.GPS, TAG, "Setting fallback location: %s", location);
        GpsWorkerThread.makeLocationComplete(location);
        // use an accurate fallback fix directly when there was no gps fix for 10 seconds
        if (SystemClock.elapsedRealtime() - this.state.lastFixTime >= 10000L && GpsWorkerThread.isAccurate(location)) {
            this.eventSink.onFixForced(new LocationFix(location, true));
            this.updateLocation(location, false);
            return;
        }
        // Otherwise the fix is only kept for currentLocationInfo. Listeners are told there is a
        // new location, but they see it only when the tracker holds no GPS fix.
        this.eventSink.onFixIfStale(new LocationFix(location, false));
        this.fallbackLocation = location;
        this.notifyLocationListeners(true, this.currentLocationInfo());
    }

    /**
     * Asks for a GPS fix every 1000 ms with no minimum distance, delivered on this thread's
     * looper. Any exception, such as a SecurityException without permission, is swallowed, and GPS
     * gets no updates until a restart asks again.
     */
    protected void requestLocationUpdates() {
        try {
            this.locationManager.requestLocationUpdates("gps", (long)(1000 * this.intervalSeconds), 0.0f, this.locationListener, this.getLooper());
        } catch (Exception exception) {
        }
    }

    private void updateLocation(Location location, boolean forceNew) {
        long now = SystemClock.elapsedRealtime();
        boolean notifyAsNew = true;
        // A missing fix changes no state; GPS is restarted only after 60 s without a changing fix.
        if (location == null) {
            this.restartIfStale(now, 60000L);
            return;
        }
        // Accepts gps-provider fixes and any other fix with accuracy under 16 m. The rest are
        // logged and dropped without notifying listeners.
        if (!("gps".equals(location.getProvider()) || GpsWorkerThread.isAccurate(location))) {
            this.listener.getLogger().log(LogCategory.GPS, TAG, "Location is not from gps provider: %s", location.getProvider());
            return;
        }
        if (this.fixed == null) {
            this.fixed = true;
        }
        GpsStateTracker tracker = this.state;
        long updateTime = SystemClock.elapsedRealtime();
        boolean isNew;
        // The first fix sets both references. Its own bearing is used, and speed is converted from
        // m/s to km/h, so 10 m/s becomes 36 km/h.
        if (tracker.lastLocation == null) {
            tracker.lastLocation = location;
            tracker.previousLocation = location;
            tracker.lastFixTime = updateTime;
            tracker.bearing = GpsStateTracker.normalizeBearing(location.getBearing());
            tracker.smoothedBearing = tracker.bearing;
            tracker.speed = location.getSpeed() * 3.6f;
            isNew = true;
        } else {
            float distanceTraveled = tracker.lastLocation.distanceTo(location);
            // previousLocation is the last fix with different coordinates. lastFixTime moves
            // forward only for changed GPS fixes, so identical repeats let it age.
            tracker.sameFix = GpsStateTracker.isSameCoordinates(tracker.previousLocation, location);
            if (!tracker.sameFix) {
                tracker.previousLocation = location;
                if (GpsStateTracker.isFromGps(location)) {
                    tracker.lastFixTime = updateTime;
                }
            }
            float kmh = location.getSpeed() * 3.6f;
            // Speed is 0 when the fix has repeated the previous coordinates for over 3 s, or when
            // it equals lastLocation exactly; otherwise it is the fix's speed in km/h.
            tracker.speed = tracker.sameFix && updateTime - tracker.lastFixTime > 3000L || GpsStateTracker.isSameCoordinates(tracker.lastLocation, location) ? 0.0f : kmh;
            // minimum movement before the bearing is recalculated depends on the speed
            if (distanceTraveled > (location.getSpeed() * 3.6f > 12.0f ? 3.0f : 13.0f)) {
                float desiredBearing = GpsStateTracker.normalizeBearing(tracker.lastLocation.bearingTo(location));
                if (Float.isNaN(tracker.smoothedBearing)) {
                    tracker.smoothedBearing = desiredBearing;
                } else {
                    desiredBearing = GpsStateTracker.normalizeBearing(desiredBearing);
                    // Takes the shorter way round the circle; for example, 170 and -170 give 340,
                    // which becomes 20.
                    float diff = Math.abs(desiredBearing - tracker.smoothedBearing);
                    if (diff > 180.0f) {
                        diff = 360.0f - diff;
                    }
                    // small bearing changes are ignored up to 10 times in a row
                    if (tracker.stableCount++ < 10 && diff > 0.0f && diff < 10.0f) {
                        desiredBearing = tracker.smoothedBearing;
                    } else {
                        tracker.stableCount = 0;
                        tracker.smoothedBearing = desiredBearing;
                    }
                }
                tracker.bearing = desiredBearing;
                tracker.lastLocation = location;
                tracker.distance = distanceTraveled;
                isNew = true;
            } else {
                // Movement below the threshold is not new: lastLocation and bearing stay as they
                // were and the reported distance is 0.
                tracker.stableCount = 0;
                tracker.distance = 0.0f;
                isNew = false;
            }
        }
        // Repeated coordinates do not count as progress, so lastUpdateTime stays put and GPS
        // restarts after 150 s of them. Changed coordinates refresh it, which also keeps the
        // watchdog quiet.
        if (this.state.sameFix) {
            this.restartIfStale(now, 150000L);
        } else {
            this.lastUpdateTime = now;
        }
        // Never null here, because both branches above leave lastLocation set.
        LocationInfo locationInfo = this.state.toLocationInfo();
        DebugLog.verify();
        this.listener.getLogger().log(LogCategory.GPS, TAG, "Position updated: new=%b same=%b speed=%f bearing=%f dst=%f ", Boolean.valueOf(isNew), Boolean.valueOf(this.state.sameFix), locationInfo.getSpeedKmh(), locationInfo.course, Float.valueOf(this.state.distance));
        // Listeners hear of a new location when the caller forced it or the fix passed the
        // movement threshold.
        if (!forceNew && !isNew) {
            notifyAsNew = false;
        }
        this.notifyLocationListeners(notifyAsNew, this.currentLocationInfo());
    }

    private static boolean isAccurate(Location location) {
        return location.getAccuracy() < 16.0f;
    }

    /**
     * For example, with lastUpdateTime 100000 and a threshold of 60000, a call at 161000 restarts
     * GPS and moves lastUpdateTime to 161000, so the next restart needs another full threshold.
     */
    private void restartIfStale(long now, long threshold) {
        if (now > lastUpdateTime + threshold) {
            restartGps();
            restartPending = true;
            lastUpdateTime = now;
        }
    }

    @RequiresPermission(anyOf = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    protected void restartGps() {
        this.listener.getLogger().log(LogCategory.GPS, TAG, "Restart Gps");
        this.locationManager.removeUpdates(this.locationListener);
        // The request is made again 250 ms after removal, on the handler thread.
        this.handler.postDelayed(this::requestLocationUpdates, 250L);
    }

    /**
     * Resets the motion state so currentLocationInfo falls back to the network fix; lastFixTime
     * and sameFix are kept.
     */
    final void clearGpsLocation() {
        this.listener.getLogger().log(LogCategory.GPS, TAG, "clearGpsLocation()");
        GpsStateTracker tracker = this.state;
        tracker.speed = 0.0f;
        tracker.bearing = Float.NaN;
        tracker.smoothedBearing = Float.NaN;
        tracker.stableCount = 0;
        tracker.lastLocation = null;
        tracker.previousLocation = null;
        tracker.distance = 0.0f;
        this.listener.resetListeners();
    }

    final LocationInfo currentLocationInfo() {
        // Prefers the GPS tracker. Otherwise it builds info from the fallback fix, with its speed
        // in km/h, its raw bearing and both flags false, or returns null.
        LocationInfo locationInfo = this.state.lastLocation != null ? this.state.toLocationInfo() : this.fallbackLocation == null ? null : LocationInfoFactory.createInfo(new LocationFix(this.fallbackLocation, false), this.fallbackLocation.getSpeed() * 3.6f, this.fallbackLocation.getBearing(), false, false);
        this.currentInfo = locationInfo;
        // Once this object has its own info, any published info is discarded.
        if (this.currentInfo != null) {
            this.fallbackInfo = null;
        }
        DebugLog.verify();
        return this.currentInfo;
    }

    /**
     * If unregistering the receiver fails, the error is logged and rethrown, and the looper is
     * then left running.
     */
    public void destroy() {
        this.listener.getLogger().log(LogCategory.GPS, TAG, "onDestroy");
        this.locationManager.removeGpsStatusListener(this.listener);
        this.locationSource.destroy();
        this.locationManager.removeUpdates(this.locationListener);
        try {
            this.context.unregisterReceiver(this.gpsStatusReceiver);
        } catch (Exception exception) {
            this.listener.getLogger().logWithException(LogCategory.SYSTEM, TAG, exception, "Exception on receiver unregistering impl=%s, r=%s, c=%s", this, this.gpsStatusReceiver, this.context);
            throw exception;
        }
        Looper looper = this.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Returns false before any accepted fix. Passing false reads the flag without changing it.
     */
    public boolean consumeFixedFlag(boolean consume) {
        Boolean fixed = this.fixed;
        if (fixed != null) {
            if (consume) {
                this.fixed = false;
            }
            return fixed;
        }
        return false;
    }

    /**
     * Both fields are volatile, so callers on other threads see the latest values.
     */
    public LocationInfo getLocationInfo() {
        LocationInfo current = this.currentInfo;
        if (current != null) {
            return current;
        }
        return this.fallbackInfo;
    }

    private void notifyLocationListeners(boolean newLocation, LocationInfo locationInfo) {
        // A null info notifies nobody. The distance passed is the movement in metres since the
        // last accepted point, or 0.
        if (locationInfo != null) {
            this.listener.getLogger().log(LogCategory.GPS, TAG, "Location updated: %s", locationInfo);
            for (PositionListener locationListener : this.listener.getListeners()) {
                locationListener.onLocationUpdate(newLocation, locationInfo, this.state.distance);
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + "(" + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) + ")";
    }

    public void addListener(PositionListener listener) {
        // Posted so the task runs on the handler thread, in order with fix processing.
        this.handler.post(new AddListenerTask(this, listener));
    }

    /**
     * DisabledGpsThread overrides this to return the value unchanged.
     */
    public boolean negate(boolean value) {
        return !value;
    }
}
