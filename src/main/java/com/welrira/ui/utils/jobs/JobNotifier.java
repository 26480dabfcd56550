/*
 * Static helpers that hand a job's outcome to a callback and do nothing when the callback is null;
 * an empty JobResult becomes onComplete, and any other result becomes onResult with its value.
 */
package com.welrira.ui.utils.jobs;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;

class JobNotifier {


    static <V, T extends Job<V>> void notifyError(T job, JobException e, JobOutcomeCallback<V, T> listener) {
        if (listener != null) {
            listener.onError(job, e);
        }
    }

    static <V, T extends Job<V>> void notifyResult(T job, JobResult<V> result, JobOutcomeCallback<V, T> listener) {
        if (listener != null) {
            if (result.empty) {
                listener.onComplete(job);
            } else {
                listener.onResult(job, result.value);
            }
        }
    }
}
