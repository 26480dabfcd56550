/*
 * Base for fluent analytics event builders: the with methods fill one shared Google Analytics
 * EventBuilder and return the subclass through self(). send2 then builds the event and hands it to
 * the tracker that the subclass names in trackerType().
 */
package com.welrira.services.tracker;

import com.google.android.gms.analytics.HitBuilders;
import com.welrira.Application;
import com.welrira.Application.TrackerType;
import com.welrira.logging.DebugLog;

import java.util.Map;

public abstract class TrackerBuilder<T> {

    private final Application application;

    protected final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

    public TrackerBuilder(android.app.Application application) {
        DebugLog.log();
        // Anything other than the app's own Application subclass is stored as null, which makes
        // send2 do nothing.
        this.application = application instanceof Application ? (Application) application : null;
    }

    public final T withCategory(final Category category) {
        // A null category throws NullPointerException here; the same holds for withAction and
        // withLabel.
        eventBuilder.setCategory(category.toString());
        return self();
    }

    public final T withAction(final Action action) {
        eventBuilder.setAction(action.toString());
        return self();
    }

    public final T withLabel(final Label label) {
        eventBuilder.setLabel(label.toString());
        return self();
    }
    
    public final T withCustomLabel(final String label) {
        eventBuilder.setLabel(label);
        return self();
    }

    public abstract TrackerType trackerType();

    public abstract T self();

    /**
     * Sends the event only when the application has trackers configured.
     */
    public final void send2() {
        // Sends nothing when there is no application or its trackers collection is empty; size()
        // is never negative, so this test is an empty check.
        if (application == null || application.trackers.size() <= 0) {
            DebugLog.log();
            return;
        }

        application.getTracker(trackerType()).send(eventBuilder.build());
    }

    @Override
    public String toString() {
        // Builds the parameter map afresh on each call and reads the keys "&ec", "&ea" and "&el",
        // which EventBuilder uses for category, action and label; fields never set print as null.
        Map<String, String> data = eventBuilder.build();
        return "[CATEGORY]: " + data.get("&ec") + ", [ACTION]: " + data.get("&ea") + ", [LABEL]: " + data.get("&el");
    }

}
