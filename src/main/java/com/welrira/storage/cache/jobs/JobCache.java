package com.welrira.storage.cache.jobs;

import com.welrira.core.jobs.state.JobStateTracker;
import com.welrira.jobs.Job;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The jobs that the job runner has started and that have not finished yet.
 */
public final class JobCache implements JobStateTracker {

    private final Set<Job> jobs = Collections.synchronizedSet(new HashSet<Job>());

    @Override
    public final void onJobStarted(Job job) {
        jobs.add(job);
    }

    @Override
    public final void onJobFinished(Job job) {
        jobs.remove(job);
    }
}
