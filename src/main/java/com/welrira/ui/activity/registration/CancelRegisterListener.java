package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

/**
 * Cancel on the login-with-unknown-email question clears the email choice.
 */
final class CancelRegisterListener implements DialogInterface.OnClickListener {
	private final WizardFillDataActivity activity;

	CancelRegisterListener(WizardFillDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.clearEmailSelection();
	}
}
