/*
 * Implements ActivityObserver with callbacks that all do nothing; onActivityReset cannot be
 * overridden.
 */
package com.welrira.services.useractivity;

public class NoOpActivityObserver implements ActivityObserver {
    @Override
    public void onActivityStarted() {

    }

    @Override
    public void onActivityStopped() {

    }

    @Override
    public final void onActivityReset() {

    }
}
