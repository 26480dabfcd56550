package com.welrira.lifecycle.tracking.api;

import android.app.Application;

/**
 * Tells whether the app is in background, from the activity lifecycle callbacks it receives, and
 * tells its listeners when that changes.
 */
public interface ConnectionGate extends Application.ActivityLifecycleCallbacks {

    /**
     * Listeners are held weakly, so the caller must keep them reachable.
     */
    void addListener(ForegroundListener listener);

    /**
     * True while no activity is started.
     */
    boolean isInBackground();
}
