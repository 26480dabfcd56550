/*
 * Runs the route cache refresh as a scheduled job. Each start builds a RouteCacheTask over the
 * entries loaded from RouteCacheStore, and the task's onFinished reports the job done without a
 * reschedule. Stopping the job cancels the current task.
 */
package com.welrira.widget.cache;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class CacheUpdater extends JobService {

    private RouteCacheTask cacheTask;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        this.cacheTask = new RouteCacheTask(this) {
            @Override
            protected final void onFinished() {
                jobFinished(jobParameters, false);
            }
        };

        if (!this.cacheTask.getRunning()) {
            cacheTask.execute(RouteCacheStore.INSTANCE.loadEntries(this));
        } else {
            jobFinished(jobParameters, true);
        }

        // Returning true tells JobScheduler that work goes on after this method returns, so one of
        // the jobFinished calls above must eventually run.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        if (this.cacheTask != null) {
            this.cacheTask.cancel(true);
        }

        return true;
    }
}
