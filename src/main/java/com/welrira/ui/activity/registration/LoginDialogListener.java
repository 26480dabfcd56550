package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

/**
 * Log in on the email-exists question switches the form to login and submits it.
 */
final class LoginDialogListener implements DialogInterface.OnClickListener {
	private final WizardFillDataActivity activity;

	LoginDialogListener(WizardFillDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.switchToLogin();
	}
}
