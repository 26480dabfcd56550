package com.welrira.ui.utils.jobs;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;

/**
 * An outcome kept for a requester class while no requester of that class is active: either a
 * result or an error.
 */
final class PendingResult<V, T extends Job<V>> {

    final T job;
    final JobResult<V> result;
    final JobException error;

    PendingResult(T job, JobResult<V> result) {
        this.job = job;
        this.result = result;
        this.error = null;
    }

    PendingResult(T job, JobException error) {
        this.job = job;
        this.result = null;
        this.error = error;
    }
}
