/*
 * Gives callers a non-null JobOutcomeCallback when no handling is wanted. The class and its
 * methods are not final, so a subclass can override only the events it needs.
 */
package com.welrira.ui.utils.jobs;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;

/**
 * Callback that ignores every notification.
 */
public class NoOpJobListener<V, T extends Job<V>> implements JobOutcomeCallback<V, T> {

    @Override
    public void onError(T job, JobException e) {
    }

    @Override
    public void onResult(T job, V result) {
    }

    @Override
    public void onComplete(T job) {
    }
}
