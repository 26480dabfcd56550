package com.welrira.services.tracker;

/**
 * An analytics event that is ready to be sent.
 */
public interface TrackingEvent {

    /**
     * Sends the event to its tracker, or drops it when the app has no trackers.
     */
    void send2();
}
