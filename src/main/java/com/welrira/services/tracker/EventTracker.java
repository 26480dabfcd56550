/*
 * A plain event builder with no extra data; its only choice is to send through the app's event
 * tracker.
 */
package com.welrira.services.tracker;

import android.app.Application;

import com.welrira.Application.TrackerType;

public final class EventTracker extends TrackerBuilder<EventTracker> implements TrackingEvent {

    public EventTracker(Application application) {
        super(application);
    }

    @Override
    public final TrackerType trackerType() {
        return TrackerType.APP_EVENT_TRACKER;
    }

    @Override
    public final EventTracker self() {
        return this;
    }


}
