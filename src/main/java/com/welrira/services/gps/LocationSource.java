package com.welrira.services.gps;

import android.content.Context;
import android.location.LocationManager;

/**
 * A source of positions besides the GPS provider (Play services fused, or the platform network
 * provider). It starts on construction and stops on destroy.
 */
abstract class LocationSource {

    protected final LocationManager service;

    LocationSource(Context context) {
        this((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    LocationSource(LocationManager service) {
        this.service = service;
    }

    abstract void destroy();
}
