/*
 * Fetches one low-power location fix for the widget on API 26 and above as a JobScheduler job. A
 * fix is requested only when the screen is on or the transient extras set "clear.cache". The
 * result is stored as a packed GridPoint under LAST_WIDGET_LOCATION, the widget lists are
 * refreshed and the job is finished. It mirrors PreOreoWidgetLocationUpdateService.
 */
package com.welrira.widget.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.welrira.datamodel.GridPoint;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.widget.providers.WelriRaWidgetProvider;

@TargetApi(Build.VERSION_CODES.O)
public class WidgetLocationUpdateService extends JobService implements LocationListener {

    private static final String TAG = "WidgetLocationUpdateService";

    /**
     * Kept so the asynchronous location callback can call jobFinished on the right job.
     */
    private JobParameters jobParameters;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        this.jobParameters = jobParameters;

        // Transient extras are an API 26 JobInfo feature and are not persisted with the job.
        boolean clearData = jobParameters.getTransientExtras().getBoolean("clear.cache", false);

        if (powerManager.isScreenOn() || clearData) {
            try {
                Criteria criteria = new Criteria();
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                locationManager.requestSingleUpdate(criteria, this, getMainLooper());
            } catch (Exception e) {
                stopLocationUpdates();
                // Finishing with true asks JobScheduler to reschedule the job under its backoff
                // policy, here after a failed request.
                jobFinished(this.jobParameters, true);
            }
        } else {
            // A screen-off run without a clear request is also finished with a reschedule request,
            // and no fix is taken.
            jobFinished(jobParameters, true);
        }

        // Returning true keeps the job alive until onLocationChanged or a failure path calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        stopLocationUpdates();
        // Removes the listener and returns false, so a job stopped by the system is not
        // rescheduled.
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // A fix of exactly (0, 0) is not stored, but the widgets are still refreshed and the job
        // finishes.
        if (latitude != 0 || longitude != 0) {
            synchronized (getApplicationContext()) {
                new DefaultRegistry(this).putLong(RegistryKeys.LAST_WIDGET_LOCATION, new GridPoint(latitude, longitude).pack());
            }
        }
        WelriRaWidgetProvider.refreshWidgets(this);
        // Finishes without a reschedule request, since a fix arrived, and then removes the
        // listener.
        jobFinished(this.jobParameters, false);
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.removeUpdates(this);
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
}
