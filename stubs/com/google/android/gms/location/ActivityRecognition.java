// Stand-in for Google Play services' ActivityRecognition (not served by any registry here): the
// activity recognition API and its name for GoogleApiClient.Builder.addApi.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class ActivityRecognition {

    public static final Api API = new Api("ActivityRecognition.API");

    public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi();

    private ActivityRecognition() {
    }
}
