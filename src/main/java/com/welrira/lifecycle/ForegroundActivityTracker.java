/*
 * Counts the activities that have started and not yet stopped to report whether the app is in
 * background. Listeners hear only transitions: when the count goes from 0 to 1 they receive false,
 * and when it returns to 0 they receive true. The other lifecycle callbacks do nothing. The
 * counter, the listener map and notification all share this object's monitor.
 */
package com.welrira.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.welrira.lifecycle.tracking.api.ConnectionGate;
import com.welrira.lifecycle.tracking.api.ForegroundListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class tracks whether the application is in background or foreground.
 */
public class ForegroundActivityTracker implements ConnectionGate {

    private static final String TAG = "a";

    /**
     * Weak keys: the tracker does not keep listeners alive, so one referenced only here may be
     * collected and stop receiving calls; the values are unused.
     */
    private final Map<ForegroundListener, Object> listeners = new WeakHashMap<>();
    private int startedCount = 0;

    @Override
    public final synchronized void addListener(ForegroundListener listener) {
        this.listeners.put(listener, null);
    }

    @Override
    public final synchronized boolean isInBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        // Listeners are called before the increment, while isInBackground still returns true, and
        // under the lock, so other threads calling the tracker wait until they finish.
        if (startedCount == 0) {
            notifyListeners(false);
        }
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Relies on each stop pairing with an earlier start; the count is not clamped at 0.
        startedCount--;
        if (startedCount == 0) {
            notifyListeners(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    private synchronized void notifyListeners(boolean background) {
        for (ForegroundListener listener : listeners.keySet()) {
            listener.onForegroundChanged(background);
        }
    }
}
