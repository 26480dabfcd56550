package com.welrira.ui.utils.jobs;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;

/**
 * A callback for callers that only need to know that the job has ended: every outcome, result,
 * error or none, ends in onFinished. Subclasses that override an outcome call super to keep it.
 */
public abstract class UiAsyncTask<V, T extends Job<V>> implements JobOutcomeCallback<V, T> {

    public abstract void onFinished();

    @Override
    public void onError(T job, JobException e) {
        onFinished();
    }

    @Override
    public void onResult(T job, V result) {
        onFinished();
    }

    @Override
    public void onComplete(T job) {
        onFinished();
    }
}
