package com.welrira.ui.activity.registration;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the password field clears its error; the touch itself goes on to the field.
 */
final class PasswordTouchListener implements View.OnTouchListener {
	private final WizardFillDataActivity activity;

	PasswordTouchListener(WizardFillDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return activity.clearPasswordError();
	}
}
