package com.welrira.ui.activity.registration;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.FilteredRequestJob;
import com.welrira.jobs.Job;
import com.welrira.net.protocol.messages.NicknameCheckRequest;
import com.welrira.ui.activity.core.CoreActivity;

/**
 * Callback for the email check: it stops the progress display, then hands results to the activity.
 */
final class WizardFillDataActivity$3 extends CoreActivity.JobCallbackActivity {
	final WizardFillDataActivity activity;

	WizardFillDataActivity$3(final WizardFillDataActivity owner) {
		owner.super();

		activity = owner;
	}

	@Override
	public final void onCancel(final Job job) {
		super.onCancel((FilteredRequestJob) job);
		setLoading(false);
	}

	@Override
	public final void onSuccess(final Job job, final Object result) {
		final FilteredRequestJob request = (FilteredRequestJob) job;
		NicknameCheckRequest response = (NicknameCheckRequest) result;

		// Clears the pending-query and busy state before the result is handled, so the onForward
		// it may trigger is not blocked. pendingForward is kept.
		setLoading(true);

		activity.handleNicknameResult(response, request);
	}

	@Override
	public final void onFailure(final Job job, final JobException exception) {
		super.onFailure((FilteredRequestJob) job, exception);
		setLoading(false);
	}

	private void setLoading(final boolean pendingResponse) {
		activity.nicknameEditor.hideProgress();
		activity.nicknameQueryPending = Boolean.FALSE.booleanValue();
		activity.setBusy(false);

		// On cancel or failure, a waiting submit is dropped so a later result does not resume it.
		if (!pendingResponse) {
			activity.params.pendingForward = false;
		}

	}
}
