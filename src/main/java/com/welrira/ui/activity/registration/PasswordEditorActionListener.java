package com.welrira.ui.activity.registration;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action of the last field of the form: moves on to the password or submits.
 */
final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
	private final WizardFillDataActivity activity;

	PasswordEditorActionListener(WizardFillDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		return activity.handlePasswordEditorAction(view, actionId);
	}
}
