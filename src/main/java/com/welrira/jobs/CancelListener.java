package com.welrira.jobs;

/**
 * Told when a job is cancelled. Job.cancel() sets the job's cancelled flag before calling it.
 */
public interface CancelListener {

    void onCancel();
}
