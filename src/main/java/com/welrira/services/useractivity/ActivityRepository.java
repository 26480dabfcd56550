/*
 * Adds a hand-out-once protocol and storage to the activity buffer. getActivities returns the
 * buffered entries and records how many it gave. Later calls return an empty array until
 * consumedCount is cleared. refresh then drops exactly those handed-out entries. reload starts a
 * storage load, and only the first result after construction or after a save replaces the buffer.
 */
package com.welrira.services.useractivity;

import android.content.Context;

import com.welrira.events.EventBus;
import com.welrira.net.protocol.objects.DetectedActivityList;
import com.welrira.services.gps.SaveTrackTask;

import java.util.Arrays;
import java.util.List;

public class ActivityRepository extends ActivityBuffer implements ActivityProvider, ActivityLoadTask.ActivityLoadListener {
    /**
     * True once a load result has replaced the buffer; later load results are ignored while it
     * stays set.
     */
    private boolean loaded;
    private final EventBus settings;
    private final ActivityDataSource source;
    private Integer limit;
    /**
     * Number of entries given out by the last getActivities call, or null when none are
     * outstanding.
     */
    volatile Integer consumedCount;

    public ActivityRepository(final Context context, final EventBus eventBus) {
        super(context);
        this.settings = eventBus;
        this.source = new ActivityDataSource(context);
    }

    // Drops the entries handed out by the last getActivities() call.
    @Override
    public final synchronized void refresh() {
        final DetectedActivityList[] array = this.toArray();
        final Integer consumedCount = this.consumedCount;
        if (consumedCount == null) {
            return;
        }
        this.activities.clear();
        // Example: three entries were handed out and two more were added since, so array.length is
        // 5 and the last 2 are kept. consumedCount is not cleared here, so getActivities keeps
        // returning nothing until it is reset.
        final int length = array.length - consumedCount;
        final DetectedActivityList[] remaining = new DetectedActivityList[length];
        System.arraycopy(array, consumedCount, remaining, 0, length);
        this.activities.addAll(Arrays.asList(remaining));
    }

    // Hands out the buffered entries once; returns none until consumedCount is reset.
    @Override
    public final synchronized DetectedActivityList[] getActivities() {
        // While a hand-out is outstanding, callers get an empty array rather than the same entries
        // twice.
        if (this.consumedCount != null) {
            return new DetectedActivityList[0];
        }
        final DetectedActivityList[] activities = super.getActivities();
        this.consumedCount = activities.length;
        return activities;
    }

    public final synchronized void setLimit(final Integer value) {
        Integer currentLimit = this.limit;
        // Saves when no limit is set yet or the stored limit is at most the given value. Example:
        // limit 3 with value 5 saves, while value 2 does not.
        if (currentLimit == null || currentLimit <= value) {
            // Clearing this lets the next load result replace the buffer again.
            this.loaded = false;
            new SaveTrackTask(this.context, this.settings, this.source).execute(this.activities.toArray(new DetectedActivityList[this.activities.size()]));
        }
    }

    /**
     * Stores the limit that setLimit compares against, then reloads from storage.
     */
    public final synchronized void setLimitIndex(final int limit) {
        this.limit = limit;
        this.reload();
    }

    @Override
    public final synchronized void reload() {
        new ActivityLoadTask(this.context, this.settings, this.source, this).execute();
    }

    @Override
    public final void onActivitiesLoaded(final List<DetectedActivityList> list) {
        // Only the first result after construction or after a save is applied; later ones are
        // dropped.
        if (this.loaded) {
            return;
        }
        this.activities.clear();
        this.activities.addAll(list);
        this.loaded = true;
    }
}
