/*
 * Builds protocol LocationInfo objects from LocationFix wrappers and maps a fix's provider string
 * to a LocationInfo.Provider value.
 */
package com.welrira.services.gps;

import android.os.Build;

import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.objects.LocationInfo;

import java.util.Date;

public final class LocationInfoFactory {

    static LocationInfo createInfo(LocationFix location, float speed, float bearing, boolean distance, boolean time) {
        Date gpsTime = new Date(location.location.getTime());
        Date systemTime = new Date(System.currentTimeMillis());
        return new LocationInfo(new GridPoint(location.location.getLatitude(), location.location.getLongitude()),
                speed * 0.2777778F,
                bearing,
                time ? Float.valueOf(0f) : distance ? null : location.getAccuracy(),
                gpsTime,
                location.getAccuracy(),
                systemTime, gpsTime, resolveProvider(location));
    }

    public static LocationInfo.Provider resolveProvider(LocationFix location) {
        String provider = location.location.getProvider();
        if ("gps".equals(provider)) {
            // isFromMockProvider exists only from API 18, so older devices cannot tell and get
            // GPS_UNKNOWN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return location.location.isFromMockProvider() ? LocationInfo.Provider.GPS_MOCK : LocationInfo.Provider.GPS;
            }
            return LocationInfo.Provider.GPS_UNKNOWN;
        } else if ("network".equals(provider)) {
            return LocationInfo.Provider.NETWORK;
        } else if ("fused".equals(provider)) {
            return location.enforced ? LocationInfo.Provider.ENFORCED_FUSED : LocationInfo.Provider.FUSED;
        }
        // Any other provider string, including null, maps to UNKNOWN.
        return LocationInfo.Provider.UNKNOWN;
    }
}
