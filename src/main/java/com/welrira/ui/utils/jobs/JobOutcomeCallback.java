package com.welrira.ui.utils.jobs;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;

/**
 * Outcome of a job, delivered on the main thread by JobRunner. Exactly one method is called per
 * run: onResult with the job's value, onComplete when there is no value (skipped, cancelled or
 * interrupted), or onError.
 */
public interface JobOutcomeCallback<V, T extends Job<V>> {

    void onError(T job, JobException e);

    void onResult(T job, V result);

    void onComplete(T job);
}
