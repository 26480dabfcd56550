/*
 * Holds the motion state that GpsWorkerThread.updateLocation writes directly through
 * package-private fields: the last and previous fix, bearing, speed in km/h, and distance since
 * the last accepted point. It turns the last fix into a LocationInfo and does no locking of its
 * own.
 */
package com.welrira.services.gps;

import android.location.Location;
import android.os.SystemClock;

import com.welrira.net.protocol.objects.LocationInfo;

public final class GpsStateTracker {
    private final LocationInfoFactory calculator;
    float bearing = Float.NaN;
    float smoothedBearing = Float.NaN;
    float speed;
    Location lastLocation;
    Location previousLocation;
    long lastFixTime;
    float distance;
    boolean sameFix;
    /**
     * Counts how many small bearing changes in a row have been held back; updateLocation resets it
     * to 0.
     */
    int stableCount;

    GpsStateTracker(LocationInfoFactory calculator) {
        this.calculator = calculator;
    }

    static boolean isFromGps(Location location) {
        return "gps".equals(location.getProvider());
    }

    /**
     * Wraps the bearing into -180..180; for example, 370 becomes 10 and -190 becomes 170.
     */
    static float normalizeBearing(float bearing) {
        while (bearing > 180.0f) {
            bearing -= 360.0f;
        }
        while (bearing < -180.0f) {
            bearing += 360.0f;
        }
        return bearing;
    }

    static boolean isSameCoordinates(Location location, Location location2) {
        return location.getLatitude() == location2.getLatitude() && location.getLongitude() == location2.getLongitude();
    }

    public final LocationInfo toLocationInfo() {
        if (this.lastLocation == null) {
            return null;
        }
        // The fix is marked when its provider is not gps. The last flag is true once more than
        // 180000 ms (3 minutes) have passed since the last GPS fix with changed coordinates.
        return LocationInfoFactory.createInfo(new LocationFix(this.lastLocation, !GpsStateTracker.isFromGps(this.lastLocation)), this.speed, this.bearing, true, SystemClock.elapsedRealtime() - this.lastFixTime > 180000);
    }
}
