/*
 * Keeps an in-memory list of detected-activity batches that subclasses read and change directly,
 * together with the context they were built with. add appends under the instance lock, and
 * getActivities copies the list into an array under the same lock. refresh does nothing here and
 * is a hook for subclasses.
 */
package com.welrira.services.useractivity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.RestrictTo;

import com.welrira.net.protocol.objects.DetectedActivityList;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityBuffer {
    /**
     * Operations a front object exposes over one or more buffers.
     */
    public interface ActivityListener {
        DetectedActivityList[] getActivities();

        void add(DetectedActivityList activityList);

        void refresh();

        void reset();

        void setLimit(Integer limit);
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    final List<DetectedActivityList> activities = new ArrayList<>();

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected final Context context;

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    ActivityBuffer(Context context) {
        super();
        this.context = context;
    }

    @CallSuper
    public synchronized void add(DetectedActivityList activityList) {
        activities.add(activityList);
    }

    public synchronized DetectedActivityList[] getActivities() {
        return toArray();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    final DetectedActivityList[] toArray() {
        return activities.toArray(new DetectedActivityList[activities.size()]);
    }

    public void refresh() {

    }
}
