/*
 * Obtains fused location fixes through a GoogleApiClient that connects during construction. Each
 * onConnected publishes the cached last location on the supplied looper's thread, then requests
 * continuous updates that onLocationChanged hands to setFallbackLocation. Two minutes after
 * construction the client reconnects with highAccuracy cleared, so later requests use balanced
 * power. A connection failure creates one NetworkLocationProvider as fallback, and destroy
 * releases the timer, the fallback, the update request and the client.
 */
package com.welrira.services.gps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.objects.LocationInfo;

import java.util.Date;

class FusedLocationProvider extends LocationSource implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback, LocationListener {
    private static final String TAG = "n";

    private final Handler handler;
    private final GoogleApiClient apiClient;
    private final LocationCallbacks listener;
    private final Looper looper;
    private final LocationInfoFactory infoFactory;
    private boolean updatesRegistered;
    private boolean highAccuracy = true;
    private LocationSource fallback;

    FusedLocationProvider(Context context, LocationCallbacks listener, Looper looper, LocationInfoFactory infoFactory, byte dummy) {
        this(context, listener, looper, infoFactory);
    }

    @Override
    public void onResult(Result result) {
        // Receives the status of the update request made in onConnected; keeping its success lets
        // destroy skip removeLocationUpdates when nothing was registered.
        updatesRegistered = ((Status) result).isSuccess();
    }

    private FusedLocationProvider(Context context, LocationCallbacks listener, Looper looper, LocationInfoFactory infoFactory) {
        super(context);
        this.listener = listener;
        this.looper = looper;
        this.infoFactory = infoFactory;
        this.handler = new Handler(looper);
        this.apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        this.apiClient.connect();

        // after two minutes, reconnect and request low-power updates
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Disconnect then connect makes onConnected run again, and because highAccuracy is
                // false by then it builds the balanced request; the flag must change before
                // connect.
                apiClient.disconnect();
                highAccuracy = false;
                apiClient.connect();
            }
        }, 120000);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The null check keeps repeated failures from creating more than one network provider;
        // destroy releases it.
        if (fallback == null) {
            fallback = new NetworkLocationProvider(service, listener, looper, infoFactory);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        final LocationInfo info;

        if (lastLocation != null) {
            final LocationFix location = new LocationFix(lastLocation, false);

            Date gpsTime = new Date(location.location.getTime());
            Date systemTime = new Date(System.currentTimeMillis());
            // A cached fix is sent with speed 0, and bearing becomes NaN and the sixth field
            // positive infinity when the Location lacks them.
            info = new LocationInfo(new GridPoint(location.location.getLatitude(), location.location.getLongitude()), 0.0f,
                    location.location.hasBearing() ? location.getBearing() : Float.NaN,
                    location.getAccuracy(),
                    gpsTime,
                    location.location.hasAccuracy() ? location.getAccuracy() : Float.POSITIVE_INFINITY,
                    systemTime, gpsTime, LocationInfoFactory.resolveProvider(location));
        } else {
            info = null;
        }

        // Posting instead of calling directly runs the listener on the looper's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.publishLocationInfo(info);
            }
        });

        LocationRequest request = new LocationRequest();
        // High accuracy asks for a fix every second, never faster than every 500 ms; balanced mode
        // asks every ten minutes, at most once a minute, and only after 25 m of movement.
        if (highAccuracy) {
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setFastestInterval(500L);
            request.setInterval(1000L);
        } else {
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            request.setFastestInterval(60000L);
            request.setInterval(600000L);
            request.setSmallestDisplacement(25.0f);
        }
        PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this, looper);
        result.setResultCallback(this);
    }

    @Override
    public final void onLocationChanged(Location location) {
        listener.setFallbackLocation(location);
    }

    @Override
    final void destroy() {
        // Clearing all handler messages cancels the pending two-minute reconnect, which would
        // otherwise reconnect the client this method disconnects.
        handler.removeCallbacksAndMessages(null);
        if (fallback != null) {
            fallback.destroy();
            fallback = null;
        }
        // Updates and callbacks are unregistered only while connected; disconnect runs in every
        // case.
        if (apiClient.isConnected()) {
            if (updatesRegistered) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.unregisterConnectionCallbacks(this);
            apiClient.unregisterConnectionFailedListener(this);
        }
        apiClient.disconnect();
    }
}
