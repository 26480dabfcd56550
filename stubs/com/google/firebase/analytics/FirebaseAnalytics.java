// Stand-in for Firebase's FirebaseAnalytics (not served by any registry here): this build collects
// no analytics, so the collection switch and the reset are accepted and change nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    public void resetAnalyticsData() {
    }
}
