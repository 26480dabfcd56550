package com.welrira.services.useractivity;

/**
 * Told when the driving state changes.
 */
public interface ActivityObserver {

    /**
     * The activity was seen to start.
     */
    void onActivityStarted();

    /**
     * The activity was seen to stop, or turned into something else.
     */
    void onActivityStopped();

    /**
     * The activity may have begun again.
     */
    void onActivityReset();
}
