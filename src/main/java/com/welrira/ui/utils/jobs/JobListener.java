package com.welrira.ui.utils.jobs;

import com.welrira.jobs.Job;

/**
 * A requester (usually a screen) whose jobs' outcomes are kept by JobRunner under the requester's
 * class, so that a recreated instance of the same class gets them after resumeRequest.
 */
public interface JobListener {

    /**
     * The callback for an outcome of the given job; null drops the outcome.
     */
    <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job);

    <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job);
}
