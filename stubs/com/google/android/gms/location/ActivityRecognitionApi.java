// Stand-in for Google Play services' ActivityRecognitionApi (not served by any registry here),
// the type of ActivityRecognition.ActivityRecognitionApi. There is no recognition service, so a
// request for updates fails with SERVICE_MISSING and no update is ever broadcast.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class ActivityRecognitionApi {

    ActivityRecognitionApi() {
    }

    public PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis,
                                                        PendingIntent callbackIntent) {
        return new PendingResult<Status>(new Status(ConnectionResult.SERVICE_MISSING));
    }
}
