// Stand-in for Google Analytics' GoogleAnalytics (not served by any registry here): hands out
// trackers that drop every hit, and a logger that logs nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * The tracker's settings resource is not read: the tracker sends nothing either way.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
