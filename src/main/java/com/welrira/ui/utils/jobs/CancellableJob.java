package com.welrira.ui.utils.jobs;

import com.welrira.jobs.Job;

/**
 * A running job as JobRunner tracks it for a requester class.
 */
interface CancellableJob {

    void cancel();

    Job<?> getJob();

    String getTag();

    boolean isBlocking();
}
