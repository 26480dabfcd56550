package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

/**
 * Cancel on the email-exists question clears the email and the nickname for a new try.
 */
final class CancelLoginListener implements DialogInterface.OnClickListener {
	private final WizardFillDataActivity activity;

	CancelLoginListener(WizardFillDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.resetToNicknameEntry();
	}
}
