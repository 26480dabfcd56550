/*
 * Connects a Play services client for the activity recognition API as soon as it is constructed.
 * Once the connection succeeds, it asks for activity updates roughly every 1000 ms. Each update is
 * delivered as a broadcast of updateIntent's action. A suspended or failed connection is ignored,
 * so updates are never requested in those cases.
 */
package com.welrira.services.useractivity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

public class ActivityRecognizer implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "d";
    public final Context appContext;
    public final Intent updateIntent;
    public final GoogleApiClient apiClient;

    public ActivityRecognizer(final Context context) {
        this.appContext = context;
        updateIntent = new Intent("com.welrira.device.activity.recognition.action");
        apiClient = new GoogleApiClient.Builder(this.appContext)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous, so updates are requested later in onConnected, not here.
        apiClient.connect();
    }

    @Override
    public void onConnected(@Nullable final Bundle bundle) {
        if (apiClient != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching broadcast PendingIntent
            // instead of creating a second one, so each reconnect replaces the earlier
            // registration target.
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(apiClient,
                    1000L,
                    PendingIntent.getBroadcast(appContext, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    @Override
    public void onConnectionSuspended(final int i) {

    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {

    }
}
