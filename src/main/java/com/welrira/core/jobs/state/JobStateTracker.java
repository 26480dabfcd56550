package com.welrira.core.jobs.state;

import com.welrira.jobs.Job;

/**
 * Told on the job's worker thread when JobRunner starts a job and when it has finished (in every
 * case: skipped, cancelled, failed or done).
 */
public interface JobStateTracker {

    void onJobStarted(Job job);

    void onJobFinished(Job job);
}
