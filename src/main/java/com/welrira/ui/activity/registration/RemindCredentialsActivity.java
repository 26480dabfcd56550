/*
 * Requests a credential reminder for an email chosen or typed in an editable spinner. The client
 * config is taken from the service on bind, and onNextClicked does nothing until it is set. A
 * valid email is sent in an ObjectNameRequestJob with a progress message; success shows a toast
 * and finishes. A remote error numbered 10 is shown on the spinner, while other errors fall to the
 * default handler. createIntent pre-fills the email only when it passes the format checks.
 */
package com.welrira.ui.activity.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.Job;
import com.welrira.jobs.ObjectNameRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.utils.FormatUtils;
import com.welrira.view.EditableSpinner;
import com.welrira.view.RegistrationLayout;

public class RemindCredentialsActivity extends BaseEmailRegistrationActivity {
	SoftKeyboardListener keyboardHelper;
	private ClientConfig accountInfo;
	/**
	 * null means nothing selected; onSaveInstanceState stores Integer.MAX_VALUE in its place
	 * because a bundle int cannot be null.
	 */
	Integer selectedEmailIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_credentials);

		keyboardHelper = new SoftKeyboardListener(this);
		// Set only when the saved bundle has the key; otherwise null.
		selectedEmailIndex = savedInstanceState != null && savedInstanceState.containsKey("emailIndex") 
				? Integer.valueOf(savedInstanceState.getInt("emailIndex", 0)) : null;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The returned value is not used here.
		super.hasAccounts();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("emailIndex", this.selectedEmailIndex != null ? this.selectedEmailIndex : Integer.MAX_VALUE);
	}

	@Override
	protected void onServiceBound(boolean isNew, ContextService contextService) {
		super.onServiceBound(isNew, contextService);
		this.accountInfo = contextService.getClientConfig();

		// Set up on every bind, not only on a new one, since there is no isNew check.
		final EditableSpinner spinner = (EditableSpinner) findViewById(R.id.accountEmailSpinner);
		spinner.setUnderlineView(findViewById(R.id.emailLine));
		spinner.setErrorView((TextView) findViewById(R.id.emailError));
		spinner.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done hides the keyboard and submits; any other action returns false for default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					keyboardHelper.hideKeyboard((EditText) v);
					onNextClicked(v);
					return true;
				}
				return false;
			}
		});

		// The spinner's initial text is the "extra.email" value, or an empty string when that
		// extra is missing.
		RegistrationSpinnerHelper.bindSpinner(this, selectedEmailIndex, new RegistrationSpinnerHelper.NoOpSpinnerListener() {
			@Override
			public void onFocusChanged(boolean hasFocus) {
				EditableSpinner spinner = ((EditableSpinner) findViewById(R.id.accountEmailSpinner));
				// An error stays visible only when focus leaves a spinner that has a valid
				// selection; gaining focus or an invalid selection clears it.
				if (hasFocus || !spinner.hasValidSelection()) {
					spinner.setErrorMessage(null);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an item records its position and clears any error.
				selectedEmailIndex = position;
				spinner.setErrorMessage(null);
			}
		}, true, spinner, getIntent().hasExtra("extra.email") ? getIntent().getStringExtra("extra.email") : "");
	}

	public void onNextClicked(View view) {
		// Nothing happens until onServiceBound has stored the client config.
		if (accountInfo == null) {
			return;
		}

		RegistrationLayout registrationLayout = (RegistrationLayout) findViewById(R.id.registration_root_layout);

		registrationLayout.updateFocusView();

		// Focus moves to focus_thief so the spinner loses it before the keyboard is hidden and the
		// text is read.
		View focusThief = findViewById(R.id.focus_thief);
		focusThief.setFocusableInTouchMode(true);
		focusThief.requestFocusFromTouch();

		keyboardHelper.hideCurrentKeyboard();

		final EditableSpinner spinner = (EditableSpinner) findViewById(R.id.accountEmailSpinner);

		final String email = spinner.getText();

		if (FormatUtils.isValidEmail(email)) {
			this.getJobExecutor().execute(new JobCallbackActivity() {
				@Override
				public void onError(Job job, JobException exception) {
					ObjectNameRequestJob nameJob = (ObjectNameRequestJob) job;
					boolean handled = false;

					// Only a RemoteServiceException with errno 10 is handled here, by showing its
					// localized message on the spinner. Every other error goes to the parent
					// handler.
					if (exception != null && exception instanceof RemoteServiceException) {
						ErrorResponse errorResponse = ((RemoteServiceException) exception).protocolError;
						int errno = errorResponse.getErrno();
						if (errno == 10) {
							EditableSpinner spinner = (EditableSpinner) findViewById(R.id.accountEmailSpinner);
							spinner.setErrorMessage(errorResponse.getLocMsg());
							handled = true;
						}
					}

					if (!handled) {
						super.onError(nameJob, exception);
					}
				}

				@Override
				public void onResult(Job job, Object result) {
					Toast.makeText(RemindCredentialsActivity.this, R.string.remind_password_sent, Toast.LENGTH_LONG)
							.show();
					finish();
				}
			}, new ObjectNameRequestJob(email, accountInfo), R.string.remind_password_sending, this);
		} else {
			// An invalid address shows an inline error and sends nothing.
			spinner.setErrorMessage(getString(R.string.email_registration_error));
		}
	}

	public static Intent createIntent(Context context, String fillInEmail) {
		Intent intent = new Intent(context, RemindCredentialsActivity.class);
		// A blank or invalid address is not put, so onServiceBound falls back to an empty string.
		if (FormatUtils.isNotBlank(fillInEmail) && FormatUtils.isValidEmail(fillInEmail)) {
			intent.putExtra("extra.email", fillInEmail);
		}
		return intent;
	}
	
	public void onEmailsButtonClicked(View view) {
		super.prefillEmail();
	}
}
