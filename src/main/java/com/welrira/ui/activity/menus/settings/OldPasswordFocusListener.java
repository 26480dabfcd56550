/*
 * Shows or clears the too-short error on the old-password field as focus changes, using
 * TextViewValidator.hasLongText on the given field.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.ui.utils.TextViewValidator;
import com.welrira.view.DrawableTextInputLayout;

final class OldPasswordFocusListener implements View.OnFocusChangeListener {

	OldPasswordFocusListener(MyProfileActivity activity, EditText passwordField) {
		this.activity = activity;
		this.passwordField = passwordField;
	}

	private final MyProfileActivity activity;
	private final EditText passwordField;

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The error appears only when focus is lost with text that fails the check; regaining
		// focus passes 0 and clears it whatever the text.
		boolean error = !hasFocus && !TextViewValidator.hasLongText(passwordField);
		((DrawableTextInputLayout) activity.findViewById(R.id.profileOldPasswordField)).setErrorMessage(error ? R.string.password_too_short : 0);
	}
}
