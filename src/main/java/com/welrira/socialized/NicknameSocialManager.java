/*
 * Variant of SocialManager that looks nicknames up with QueryNicknameJob instead of
 * FilteredRequestJob, and turns its NicknameRequest replies into listener results. Debouncing,
 * busy tracking and the loading callbacks stay in the base class.
 */
package com.welrira.socialized;

import android.support.annotation.NonNull;

import com.welrira.jobs.NetworkJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.QueryNicknameJob;
import com.welrira.net.protocol.messages.NicknameRequest;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

public final class NicknameSocialManager extends SocialManager {

	public NicknameSocialManager(CoreActivity activity, SocialManagerListener listener) {
		super(activity, listener);
	}

	@NonNull
	@Override
	protected final NetworkJob createJob(ContextService contextService, String nickname, String query) {
		return new QueryNicknameJob(nickname, query);
	}

	@Override
	public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T originalJob) {
		return (JobOutcomeCallback<V, T>) new JobResultCallback() {

			@Override
			protected final void handleResult(Job job, Object result) {
				// Other job or result types are dropped once busy is cleared. Replies are always
				// reported with doesExist true, and the job's nickname field is passed on as the
				// filter.
				if (job instanceof QueryNicknameJob && result instanceof NicknameRequest) {
					QueryNicknameJob request = (QueryNicknameJob) job;
					NicknameRequest response = (NicknameRequest) result;
					showResults(response.getNickname(), response.getProposals(), true, request.nickname);

				}
			}
		};
	}
}
