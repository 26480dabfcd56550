package com.welrira.services.gps;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host runs Android 15, where Robolectric refuses the GpsStatus listener that the app (written
 * for older Android) registers; this shadow keeps it, as those Android versions did.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManagerShadow extends ShadowLocationManager {

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }
}
