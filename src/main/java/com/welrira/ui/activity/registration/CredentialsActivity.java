/*
 * Login screen that takes a user id and password, requires both to be non-blank, and runs a
 * RegistrationJob with them. The form stays in progress until the job ends. Editor actions move
 * from id to password and submit on done, and focusing a field clears its error. Remote errors 10
 * and 12 are shown on the id and password fields; all other errors go to the base class. The
 * forgotten-password action opens an intent passed in by the caller, or the remind-credentials
 * screen if none was passed.
 */
package com.welrira.ui.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.RegistrationJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.connectivity.ConnectivityMonitor;
import com.welrira.view.DrawableTextInputLayout;

public class CredentialsActivity extends BaseRegistrationActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		this.setContentView(R.layout.getne_credentials);
		setupViews();
	}

	@Override
	protected final void setupViews() {
		// Each input wrapper gets its underline and error views so setFieldError can mark the
		// right field.
		final DrawableTextInputLayout passwordWrapper = ((DrawableTextInputLayout) this.findViewById(com.welrira.legacy.R.id.passInputContainer));
		passwordWrapper.setUnderlineView(this.findViewById(R.id.passLine));
		passwordWrapper.setErrorView((TextView) this.findViewById(R.id.passError));
		final DrawableTextInputLayout userWrapper = ((DrawableTextInputLayout) this.findViewById(R.id.idInputContainer));
		userWrapper.setUnderlineView(this.findViewById(R.id.idLine));
		userWrapper.setErrorView((TextView) this.findViewById(com.welrira.legacy.R.id.idError));
		final EditText idText = (EditText) this.findViewById(com.welrira.legacy.R.id.user_id);
		final EditText passText = (EditText) this.findViewById(com.welrira.legacy.R.id.pass);
		idText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		passText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// One listener serves both fields: NEXT on the id moves focus to the password, and DONE
		// hides the keyboard and submits.
		TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_NEXT:
						passText.requestFocus();
						passText.requestFocusFromTouch();
						return true;
					case EditorInfo.IME_ACTION_DONE:
						keyboard.hideKeyboard((EditText) view);
						onForward(view);
						return true;
					default:
						// Returning false leaves other actions to the default handling.
						return false;
				}
			}
		};

		idText.setOnFocusChangeListener(createFocusListener(R.id.idInputContainer));

		passText.setOnFocusChangeListener(createFocusListener(R.id.passInputContainer));

		idText.setOnEditorActionListener(editorActionListener);
		passText.setOnEditorActionListener(editorActionListener);
	}

	/**
	 * Each listener captures its own container id and clears only that field's error when it gains
	 * focus.
	 */
	private View.OnFocusChangeListener createFocusListener(final int fieldId) {
		return new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setFieldError(fieldId, null);
				}
			}
		};
	}

	@Override
	protected final String getSource() {
		// This screen supplies no source value to the base class.
		return null;
	}

	public static void start(CoreActivity activity) {
		// The caller sees the result under request code 5634.
		activity.startActivityForResult(new Intent(activity, CredentialsActivity.class), 5634);
	}

	public static void startWithIntent(CoreActivity activity, Intent intent) {
		// The stored intent is what onPasswordForgotten opens instead of the default screen.
		activity.startActivityForResult(new Intent(activity, CredentialsActivity.class)
						.putExtra("extra.intent", intent),
				5634);
	}

	public void onForward(View v) {
		keyboard.hideCurrentKeyboard();
		// Errors from the last attempt are cleared before validating again.
		for (int id : new int[]{R.id.idInputContainer, R.id.passInputContainer}) {
			setFieldError(id, null);
		}
		resetErrors();
		ContextService contextService = getContextService();
		EditText passwordEdit = (EditText) findViewById(R.id.pass);
		EditText emailEdit = (EditText) findViewById(R.id.user_id);
		// both fields are validated so that each one shows its own error
		if (validateField(emailEdit, R.id.idInputContainer, R.string.id_is_empty) & validateField(passwordEdit, R.id.passInputContainer,
				R.string.password_is_empty)) {
			// Both fields are non-blank here, and the raw text is passed on without trimming.
			String password = passwordEdit.getText().toString();
			String userId = emailEdit.getText().toString();
			RegistrationJob recoveryAndRegistrationJob = new RegistrationJob(contextService.getClientConfig(), null, null, null, contextService.session.settings, null, null, null, password, false, true, userId,
					ConnectivityMonitor.getConnectionType(this));
			// Inputs stay in progress until the job ends. restoreWifiOnError turns this off again.
			setInProgress(true);
			this.getJobExecutor().execute(recoveryAndRegistrationJob, this);
		}
	}

	/**
	 * Marks the field with the given message when its text is blank, and returns whether it was
	 * non-blank.
	 */
	private boolean validateField(EditText editText, int id, int stringResId) {
		boolean validInput = FormatUtils.isNotBlank(editText.getText());
		if (!validInput) {
			this.setFieldErrorResource(id, stringResId);
		}
		return validInput;
	}

	@Override
	protected final boolean handleJobError(JobException error) {
		if (error != null && error instanceof RemoteServiceException) {
			ErrorResponse errorResponse = ((RemoteServiceException) error).protocolError;
			// Error 10 marks the id field and 12 the password field with the server's localized
			// message; any other code falls through.
			switch (errorResponse.getErrno()) {
				case 10:
					setFieldError(R.id.idInputContainer, errorResponse.getLocMsg());
					return true;
				case 12:
					setFieldError(R.id.passInputContainer, errorResponse.getLocMsg());
					return true;
			}
		}
		// Errors not handled above, including non-remote ones, go to the base class.
		return super.handleJobError(error);
	}

	@Override
	protected final void restoreWifiOnError(JobException error) {
		super.restoreWifiOnError(error);
		// Ends the in-progress state that onForward turned on.
		setInProgress(false);
	}

	public void onPasswordForgotten(View view) {
		// Uses the intent stored by startWithIntent if present, otherwise the remind-credentials
		// screen.
		Intent intent = this.getIntent().hasExtra("extra.intent") ? (Intent) this.getIntent().getParcelableExtra("extra.intent") :
				new Intent(this, RemindCredentialsActivity.class);
		startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
	}
}
