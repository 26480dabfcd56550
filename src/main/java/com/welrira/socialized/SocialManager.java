/*
 * Runs debounced nickname lookups as network jobs and forwards their outcomes to a UI listener.
 * queueQuery schedules a DelayedQuery on the main looper; when it fires, it submits the job from
 * createJob to the context service's job runner with this manager as listener. The runner reports
 * back through onJobStarted and the callback from getCallback. The busy flag, guarded by lock, is
 * raised when a job starts and dropped on any outcome.
 */
package com.welrira.socialized;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.FilteredRequestJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.NetworkJob;
import com.welrira.net.protocol.messages.NicknameCheckRequest;
import com.welrira.services.context.ContextService;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;

public class SocialManager implements JobListener {

	public final CoreActivity activity;
	final Object lock = new Object();
	protected final SocialManagerListener listener;
	public DelayedQuery pendingQuery;
	public final Handler handler;

	volatile boolean busy;

	SocialManager(CoreActivity activity, SocialManagerListener listener) {
		this.activity = activity;
		this.listener = listener;

		this.handler = new Handler(Looper.getMainLooper());

		// The context service is used here without a null check, unlike in DelayedQuery.run, so it
		// must be available when the manager is built.
		ContextService contextService = activity.getContextService();
		contextService.jobRunner.resumeRequest(this, false);
	}

	public final boolean isBusy() {
		synchronized (lock) {
			return busy;
		}
	}

	@NonNull
	protected NetworkJob createJob(ContextService contextService, String nickname, String query) {
		return new FilteredRequestJob(nickname, query, contextService.getClientConfig(), listener);
	}

	public final void queueQuery(String nickname, String query) {
		// Debounce: a new call cancels the one still waiting, so keystrokes less than 750 ms apart
		// send only the last query. A null nickname just cancels.
		if (this.pendingQuery != null) {
			this.handler.removeCallbacks(this.pendingQuery);
		}
		if (nickname != null) {
			this.pendingQuery = new DelayedQuery(nickname, query);
			this.handler.postDelayed(this.pendingQuery, 750L);
		}
	}

	/**
	 * Listener calls are guarded by this check because job outcomes can arrive after the activity
	 * has begun finishing.
	 */
	final boolean isActivityAlive() {
		return !activity.isFinishing();
	}

	abstract class JobResultCallback<V, T extends Job<V>> implements JobOutcomeCallback<V, T> {

		@Override
		public final void onError(T j, JobException e) {
			synchronized (lock) {
				busy = false;
			}

			if (isActivityAlive()) {
				listener.onLoadingFinished();
			}

			// The error toast is shown even when the activity is finishing.
			RemoteErrorHandler.showErrorToast(e, activity, false);
		}

		@Override
		public final void onResult(T job, V result) {
			synchronized (lock) {
				busy = false;
			}
			
			handleResult(job, result);
		}

		@Override
		public final void onComplete(T job) {
			synchronized (lock) {
				busy = false;
			}

			if (isActivityAlive()) {
				listener.onLoadingFinished();
			}
		}

		protected final void showResults(String error, String[] nicknames, boolean doesExist, String filter) {
			if (isActivityAlive()) {
				// An error takes precedence over proposals. A null or empty proposal list reports
				// nothing but still ends loading.
				if (error != null) {
					listener.onError(filter);
				} else if (nicknames != null && nicknames.length > 0) {
					listener.onResults(nicknames, filter, doesExist);
				}
			}

			if (isActivityAlive()) {
				listener.onLoadingFinished();
			}
		}

		protected abstract void handleResult(T job, V result);
	}

	@Override
	public <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T originalJob) {
		return (JobOutcomeCallback<V, T>) new JobResultCallback() {

			@Override
			protected final void handleResult(Job job, Object result) {
				// Outcomes of other job or result types are ignored, apart from clearing busy.
				if (job instanceof FilteredRequestJob && result instanceof NicknameCheckRequest) {
					FilteredRequestJob request = (FilteredRequestJob) job;
					NicknameCheckRequest response = (NicknameCheckRequest) result;
					showResults(response.getNickname(), response.getProposals(), Boolean.TRUE.equals(response.doesAccountExist()), request.lookupKey);
				}
			}
		};
	}

	@Override
	public final <V, T extends Job<V>> void onJobStarted(String jobId, boolean recovered, T job) {
		synchronized (lock) {
			busy = true;
		}
	}

	private final class DelayedQuery implements Runnable {

		private final String query;
		private final String nickname;

		DelayedQuery(String nickname, String query) {
			this.query = query;
			this.nickname = nickname;
		}

		@Override
		public final void run() {
			pendingQuery = null;

			ContextService contextService = activity.getContextService();
			if (contextService != null) {
				contextService.jobRunner.execute(createJob(contextService, query, nickname), SocialManager.this);
				listener.onLoadingStarted();
			}
		}
	}
}
