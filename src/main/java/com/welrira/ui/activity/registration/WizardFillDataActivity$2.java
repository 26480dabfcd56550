package com.welrira.ui.activity.registration;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.Job;
import com.welrira.jobs.ObjectTextRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.SimpleInfoDialog;

/**
 * Callback for the remind-password request; it reports success or errors to the activity.
 */
final class WizardFillDataActivity$2 extends CoreActivity.JobCallbackActivity {
	final WizardFillDataActivity activity;

	WizardFillDataActivity$2(final WizardFillDataActivity owner) {
		owner.super(true);

		activity = owner;
	}

	@Override
	public final void onFailure(final Job job, final JobException exception) {
		final ObjectTextRequestJob request = (ObjectTextRequestJob) job;
		if (exception instanceof RemoteServiceException) {
			final ErrorResponse errorResponse = ((RemoteServiceException) exception).protocolError;
			// For this error number, the server's localised message is shown under the email field
			// instead of the default failure handling.
			if (errorResponse.getErrno() == 10) {
				activity.setError(R.id.accountEmailSpinner, errorResponse.getLocMsg());
				return;
			}
		}

		super.onFailure(request, exception);
	}

	@Override
	public final void onSuccess(final Job job, final Object result) {
		// On success, the user is told that the reminder email was sent.
		final SimpleInfoDialog dialog = SimpleInfoDialog.newInstance(
				getString(R.string.information),
				getString(R.string.remind_password_email_sent) );
		dialog.show(activity.getSupportFragmentManager(),
				"dialog.remind.pass");
	}
}
