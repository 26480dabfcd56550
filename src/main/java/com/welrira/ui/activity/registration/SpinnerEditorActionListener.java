package com.welrira.ui.activity.registration;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.utils.FormatUtils;
import com.welrira.view.EditableSpinner;

/**
 * NEXT on the email field of a new-user form moves on to the nickname, which gets the typed email
 * for its proposals; other actions are handled like the password field's.
 */
final class SpinnerEditorActionListener implements TextView.OnEditorActionListener {
	private final WizardFillDataActivity activity;
	private final EditableSpinner spinner;
	private final SoftKeyboardListener keyboardListener;

	SpinnerEditorActionListener(WizardFillDataActivity activity, EditableSpinner spinner, SoftKeyboardListener keyboardListener) {
		this.activity = activity;
		this.spinner = spinner;
		this.keyboardListener = keyboardListener;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_NEXT) {
			return activity.handlePasswordEditorAction(view, actionId);
		}
		String email = spinner.getText();
		if (FormatUtils.isValidEmail(email)) {
			activity.nicknameEditor.setSelectedEmail(email);
		}
		EditText nickname = activity.nicknameEditor.nicknameField;
		nickname.requestFocus();
		keyboardListener.showKeyboard(nickname);
		return true;
	}
}
