package com.welrira.services.map;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

/**
 * Outcome of a job started through MapWorker.submitJob: failed, or finished with or without a
 * result (a job that ends without one finishes with a null payload).
 */
public interface MapManagerJobListener extends JobOutcomeCallback<Void, Job<Void>> {

	void onJobFailed(Job<Void> job, JobException exception);

	void onJobFinished(Job<Void> job, Object payload);

	@Override
	default void onError(Job<Void> job, JobException e) {
		onJobFailed(job, e);
	}

	@Override
	default void onResult(Job<Void> job, Void result) {
		onJobFinished(job, result);
	}

	@Override
	default void onComplete(Job<Void> job) {
		onJobFinished(job, null);
	}
}
