/*
 * Serves as the front for the activity buffers. The repository and a DetectedActivityRecognizer
 * are kept in a map keyed by their class names. add goes to both, while getActivities, refresh,
 * setLimit and reset reach the repository alone. The Play services recognizer is created only when
 * those services report success. toReport turns Play services detections into the report type
 * stored in the buffers.
 */
package com.welrira.services.useractivity;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.DetectedActivity;
import com.welrira.net.protocol.objects.DetectedActivityEntry;
import com.welrira.net.protocol.objects.DetectedActivityList;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserActivityManager implements ActivityBuffer.ActivityListener {

    public static final String activityHandlerName = ActivityRepository.class.getName();
    private static final String listenerName = DetectedActivityRecognizer.class.getName();
    public final ActivityRecognizer recognizer;
    /**
     * Each key is a class name, so each of the two buffers has its own entry.
     */
    public final Map<String, ActivityBuffer> handlers = new HashMap<>();

    public UserActivityManager(final Context context, final ActivityRepository repository, final DetectedActivityRecognizer listener) {
        // Null when Play services are not available, so callers must check before using it.
        this.recognizer = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS ? new ActivityRecognizer(context) : null;
        handlers.put(activityHandlerName, repository);
        handlers.put(listenerName, listener);
    }

    @Override
    public final DetectedActivityList[] getActivities() {
        return handlers.get(activityHandlerName).getActivities();
    }

    @Override
    public final void add(DetectedActivityList activityList) {
        // HashMap order decides which buffer receives the batch first, and that order is not
        // fixed.
        for (Map.Entry<String, ActivityBuffer> entry : handlers.entrySet()) {
            entry.getValue().add(activityList);
        }
    }

    @Override
    public final void refresh() {
        handlers.get(activityHandlerName).refresh();
    }

    @Override
    public final void setLimit(Integer limit) {
        ActivityRepository repository = (ActivityRepository) handlers.get(activityHandlerName);
        repository.setLimit(limit);
    }

    @Override
    public final void reset() {
        ((ActivityRepository) handlers.get(activityHandlerName)).consumedCount = null;
    }

    /**
     * Builds one entry for each detection, in list order, keeping type and confidence. An empty
     * list gives a report with an empty array. time is taken as epoch milliseconds for the Date.
     */
    public static DetectedActivityList toReport(List<DetectedActivity> probableActivities, final long time) {
        DetectedActivityEntry[] activities = new DetectedActivityEntry[probableActivities.size()];
        for (int i = 0; i < probableActivities.size(); i++) {
            DetectedActivity activity = probableActivities.get(i);
            activities[i] = new DetectedActivityEntry(activity.getType(), activity.getConfidence());
        }
        return new DetectedActivityList(activities, new Date(time));
    }
}
