package com.welrira.ui.utils.jobs;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;

/**
 * Passes every outcome on to the next callback, if there is one. Subclasses override the outcomes
 * they handle and call super to pass them on.
 */
public class JobCallbackAdapter<V, T extends Job<V>> implements JobOutcomeCallback<V, T> {

    private final JobOutcomeCallback<V, T> next;

    public JobCallbackAdapter() {
        this(null);
    }

    public JobCallbackAdapter(JobOutcomeCallback<V, T> next) {
        this.next = next;
    }

    @Override
    public void onError(T job, JobException e) {
        if (next != null) {
            next.onError(job, e);
        }
    }

    @Override
    public void onResult(T job, V result) {
        if (next != null) {
            next.onResult(job, result);
        }
    }

    @Override
    public void onComplete(T job) {
        if (next != null) {
            next.onComplete(job);
        }
    }
}
