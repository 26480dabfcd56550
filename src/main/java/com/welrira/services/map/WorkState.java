package com.welrira.services.map;

import android.content.Context;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.light.LightManagerBase;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The route jobs that MapWorker runs: the network jobs in flight, whether a route is being
 * started, and the job parked while the worker is locked. Each finished job leaves the set,
 * ends the start, lets the screen dim again, and is passed on to the listener.
 */
public final class WorkState implements JobOutcomeCallback<RouteDefinition, Job<RouteDefinition>> {

	/**
	 * The context the screen-on lock is taken on while a route job runs.
	 */
	public final Context lightHandle;
	private final JobOutcomeCallback<RouteDefinition, Job<RouteDefinition>> listener;
	public final Set<Job<RouteDefinition>> networkJobs = Collections.synchronizedSet(new HashSet<Job<RouteDefinition>>());
	public volatile boolean running;
	public Job<RouteDefinition> pendingJob;

	public WorkState(Context lightHandle, JobOutcomeCallback<RouteDefinition, Job<RouteDefinition>> listener) {
		this.lightHandle = lightHandle;
		this.listener = listener;
	}

	private void finish(Job<RouteDefinition> job) {
		networkJobs.remove(job);
		running = false;
		LightManagerBase.unlock(lightHandle, 16);
	}

	@Override
	public final void onError(Job<RouteDefinition> job, JobException e) {
		finish(job);
		listener.onError(job, e);
	}

	@Override
	public final void onResult(Job<RouteDefinition> job, RouteDefinition result) {
		finish(job);
		listener.onResult(job, result);
	}

	@Override
	public final void onComplete(Job<RouteDefinition> job) {
		finish(job);
		listener.onComplete(job);
	}
}
