package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

/**
 * Register on the login-with-unknown-email question switches the form to a new user.
 */
final class ConfirmRegisterListener implements DialogInterface.OnClickListener {
	private final WizardFillDataActivity activity;

	ConfirmRegisterListener(WizardFillDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.switchToCreateNewUser();
	}
}
