// Stand-in for Google Play services' ActivityRecognitionResult (not served by any registry here):
// the activities guessed at one moment, most probable first. No recognition service runs in this
// build, so no broadcast carries a result: hasResult is always false and extractResult null.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActivityRecognitionResult {

    private final List<DetectedActivity> probableActivities;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities) {
        this.probableActivities = Collections.unmodifiableList(new ArrayList<DetectedActivity>(probableActivities));
    }

    public static boolean hasResult(Intent intent) {
        return false;
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return null;
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }
}
