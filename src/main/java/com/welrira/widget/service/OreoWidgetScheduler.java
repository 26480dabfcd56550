package com.welrira.widget.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;

import com.welrira.widget.cache.CacheUpdater;

/**
 * JobScheduler counterpart of PreOreoWidgetScheduler: the location job every 15 minutes and the
 * route cache job every 5 minutes, or both at once after a cache clear.
 */
@TargetApi(Build.VERSION_CODES.O)
public final class OreoWidgetScheduler extends WidgetUpdateScheduler {

    private static final int LOCATION_JOB_ID = 1;
    private static final int CACHE_JOB_ID = 2;
    private static final int LOCATION_NOW_JOB_ID = 3;
    private static final int CACHE_NOW_JOB_ID = 4;

    @Override
    public final void scheduleUpdates() {
        final JobScheduler jobScheduler = this.context.getSystemService(JobScheduler.class);

        jobScheduler.schedule(new JobInfo.Builder(LOCATION_JOB_ID, new ComponentName(this.context, WidgetLocationUpdateService.class))
                .setPeriodic(900000L)
                .build());
        jobScheduler.schedule(new JobInfo.Builder(CACHE_JOB_ID, new ComponentName(this.context, CacheUpdater.class))
                .setPeriodic(300000L)
                .build());
    }

    @Override
    public final void runImmediately() {
        final JobScheduler jobScheduler = this.context.getSystemService(JobScheduler.class);

        final Bundle extras = new Bundle();
        extras.putBoolean("clear.cache", true);
        jobScheduler.schedule(new JobInfo.Builder(LOCATION_NOW_JOB_ID, new ComponentName(this.context, WidgetLocationUpdateService.class))
                .setTransientExtras(extras)
                .setOverrideDeadline(0L)
                .build());
        jobScheduler.schedule(new JobInfo.Builder(CACHE_NOW_JOB_ID, new ComponentName(this.context, CacheUpdater.class))
                .setMinimumLatency(5000L)
                .build());
    }
}
