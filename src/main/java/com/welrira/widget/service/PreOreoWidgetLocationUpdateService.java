/*
 * Fetches one low-power location fix for the widget on devices below API 26, where it is run by
 * alarms or a direct startService. A fix is requested only when the screen is on or the intent
 * asks for it with "clear.cache". The result is stored as a packed GridPoint under
 * LAST_WIDGET_LOCATION before the widget lists are refreshed. It mirrors
 * WidgetLocationUpdateService, which does the same as a job.
 */
package com.welrira.widget.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.welrira.datamodel.GridPoint;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.widget.providers.WelriRaWidgetProvider;

public class PreOreoWidgetLocationUpdateService extends IntentService implements LocationListener {

    private static final String TAG = "PreOreoWidgetLocationUpdateService";

    public PreOreoWidgetLocationUpdateService() {
        super(PreOreoWidgetLocationUpdateService.class.getSimpleName());
    }

    @Override
    public void onLocationChanged(Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // A fix of exactly (0, 0) is treated as empty and not stored. (0, 5) is stored.
        if (latitude != 0 || longitude != 0) {
            // Locks the application context, the same lock WidgetLocationUpdateService takes
            // around the same registry write.
            synchronized (getApplicationContext()) {
                new DefaultRegistry(this).putLong(RegistryKeys.LAST_WIDGET_LOCATION, new GridPoint(latitude, longitude).pack());
            }
        }
        // The widgets are refreshed even when the fix was skipped. Listener removal follows
        // because only one fix is wanted.
        WelriRaWidgetProvider.refreshWidgets(this);
        stopLocationUpdates();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        final boolean clearData = intent.getBooleanExtra("clear.cache", false);

        // When the screen is off and no clear is asked for, nothing is requested and the stored
        // location stays as it was.
        if (powerManager.isScreenOn() || clearData) {
            try {
                Criteria criteria = new Criteria();
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                // The callback is delivered on the main looper, after onHandleIntent has returned
                // on the worker thread.
                locationManager.requestSingleUpdate(criteria, this, getMainLooper());
            } catch (Exception e) {
                // Any exception from the request, such as a SecurityException when location
                // permission is missing, ends the attempt by removing the listener.
                stopLocationUpdates();
            }
        }
    }

    private void stopLocationUpdates() {
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.removeUpdates(this);
    }
}
