/*
 * Sits between callers and a JobRunner, holding back network jobs while lockType is set. lockType
 * starts at INIT, so network jobs wait until clearPending unlocks; each job failure re-decides the
 * lock in WorkErrorCallback. submitJob hands a held-back job back to its caller, while
 * runTrackedJob parks one in the shared state for clearPending to rerun.
 */
package com.welrira.services.map;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.exceptions.RoamingException;
import com.welrira.jobs.Job;
import com.welrira.jobs.NetworkJob;
import com.welrira.jobs.RouteDownloadJob;
import com.welrira.light.LightManagerBase;
import com.welrira.services.WorkIndicator;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.WorkIndicatorModel;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobCallbackAdapter;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.jobs.ResumableActivity;

public final class MapWorker {

	private final JobRunner jobRunner;
	private WorkIndicator workIndicator;
	/**
	 * Null means unlocked; written by error callbacks and clearPending, read by submitJob and
	 * runTrackedJob.
	 */
	public volatile LockType lockType;
	/**
	 * Must be assigned before runTrackedJob or clearPending, which both dereference it.
	 */
	public WorkState state;
	ErrorModel errorReporter;

	public MapWorker(JobRunner jobRunner, WorkIndicatorModel workIndicator, ErrorModel errorReporter) {
		this.jobRunner = jobRunner;
		this.lockType = LockType.INIT;
		this.workIndicator = workIndicator;
		this.errorReporter = errorReporter;
	}

	public final Job<Void> submitJob(Job<Void> job, JobOutcomeCallback<Void, Job<Void>> callback) {
		// Non-network jobs run even while locked.
		if (!isLocked() || !(job instanceof NetworkJob)) {
			WorkErrorCallback <Void, Job<Void>> wrapped = new WorkErrorCallback<Void, Job<Void>>(callback);
			// The wrapper updates the lock and reports failures before passing them on; null means
			// the runner accepted the job.
			return jobRunner.execute(wrapped, job, workIndicator) ? null : job;
		}
		else {
			return job;
		}
	}

	public final void runTrackedJob(Job<RouteDefinition> job, String loadingMessage,
		ResumableActivity resumableActivity) {
		if (!isLocked() || !(job instanceof NetworkJob)) {
			if (job instanceof NetworkJob) {
				state.networkJobs.add(job);
			}
			state.running = true;
			LightManagerBase.lock(state.lightHandle, 16);
			jobRunner.executeWithDialog(new WorkErrorCallback<RouteDefinition, Job<RouteDefinition>>(state),
					job, workIndicator, loadingMessage, resumableActivity, 2000L);
		}
		else if (job instanceof NetworkJob) {
			// Only one job is parked; a later locked network job replaces it.
			state.pendingJob = job;
		}
	}

	public final void clearPending() {
		// Unlocks first so the parked job passes the lock check when rerun.
		lockType = null;
		Job<RouteDefinition> pendingJob = state.pendingJob;
		state.pendingJob = null;
		if (pendingJob != null) {
			runTrackedJob(pendingJob, null, null);
		}
	}

	private boolean isLocked() {
		return lockType != null;
	}

	private final class WorkErrorCallback<V, T extends Job<V>> extends JobCallbackAdapter<V, T> {
		WorkErrorCallback(JobOutcomeCallback<V, T> next) {
			super(next);
		}

		@Override
		public final void onError(T job, JobException exception) {
			// RemoteServiceException or RoamingException sets TRIP for a RouteDownloadJob and
			// GENERIC otherwise; any other exception clears the lock.
			lockType = !(exception instanceof RemoteServiceException) && !(exception instanceof RoamingException)
					? null : job instanceof RouteDownloadJob ? LockType.TRIP : LockType.GENERIC;
			errorReporter.setJobError(exception);
			super.onError(job, exception);
		}
	}

	public static enum LockType {
		GENERIC,
		TRIP,
		INIT
	}
}
