/*
 * Collects an optional email for a freshly created account and displays the account ID and
 * password passed as the "params.id" and "params.pass" extras. submitEmail has three outcomes. An
 * empty email opens a dialog repeating the credentials, from which the user can go on to the
 * summary. A valid email is stored with the marketing consent and sent by a CredentialsJob, then
 * the summary opens for buying. Anything else shows the base class's error. The back key runs the
 * same submission.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrira.jobs.CredentialsJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.ContextJobCallback;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

public class RegistrationNewAccountEmailActivity extends BaseEmailRegistrationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_new_account_enter_email);
	}

	@Override
	protected void onServiceBound(boolean isNew, ContextService contextService) {
		super.onServiceBound(isNew, contextService);
		// Set-up runs only on a new bind, so a rebind does not reset the fields.
		if (isNew) {
			super.updateEmailsButton();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);			
			
			String accountId = this.getIntent().getStringExtra("params.id");
			String accountPassword = this.getIntent().getStringExtra("params.pass");
			
			((TextView) findViewById(R.id.accountIdTextView)).setText(accountId);
			((TextView) findViewById(R.id.accountPasswordTextView)).setText(accountPassword);
		}
	}

	public void onNextButtonClicked(View view) {
		submitEmail();
	}

	private void submitEmail() {
		String email = super.getEmail();
		
		if (FormatUtils.isEmpty(email)) {
			String accountId = this.getIntent().getStringExtra("params.id");
			String accountPassword = this.getIntent().getStringExtra("params.pass");
			
			// The message is the info text, a blank line, then one line each for the ID and
			// password, e.g. "…\n\nYour ID: 123\nYour password: abc" with localized labels.
			StringBuilder messageBuilder = new StringBuilder(getString(R.string.email_new_registration_info));
			messageBuilder.append('\n').append('\n')
						  .append(getString(R.string.your_id)).append(": ").append(accountId).append('\n')
						  .append(getString(R.string.your_password)).append(": ").append(accountPassword);
			
			new NaviAlertDialogBuilder(this)
				.setTitle(R.string.additional_registration_email)
				.setMessage(messageBuilder)
				.setPositiveButton(R.string.forward, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RegistrationSummaryActivity.start(RegistrationNewAccountEmailActivity.this);
					}
				})
				.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// back to edit box
					}
				})
			.show();
		} else if (FormatUtils.isValidEmail(email) && super.isValidEmail(email)) {
			// dodaj do rejestru email nowego użytkownika
			DefaultRegistry registry = new DefaultRegistry(getContextService());
			// Reached only when the email passes both FormatUtils and the base class's check. The
			// email is saved before the job runs, so it stays stored even if the job fails.
			registry.putString(RegistryKeys.STORED_EMAIL, email);
			
			CheckBox ack = (CheckBox) findViewById(R.id.ack_checkbox);
			// checked stays null when the layout has no ack checkbox; then the stored consent is
			// removed and null is passed to the CredentialsJob.
			Boolean checked = null;
			if (ack != null) {
				checked = ack.isChecked();
				registry.putBoolean(RegistryKeys.MARKETING_ACK, checked);
			} else {
				registry.remove(RegistryKeys.MARKETING_ACK);
			}
			
			// Only onResult is overridden; errors use ContextJobCallback's own handling.
			getJobExecutor().execute(new ContextJobCallback(this) {

				@Override
				public void onResult(Job job, Object result) {
					RegistrationSummaryActivity.startForBuy(RegistrationNewAccountEmailActivity.this);
				}
				
			}, new CredentialsJob(email, checked), this);
		} else {
			super.showRegistrationError();
		}
	}

	@Override
	public void onBackPressed() {
		// Back submits instead of closing, so an empty email opens the dialog and an invalid one
		// shows the error.
		submitEmail();
	}
	
	public void onEmailsButtonClicked(View view) {
		super.prefillEmail();
	}

}
