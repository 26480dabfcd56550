/*
 * Signs a user in with an ID and password and stores the certificate the server sends back.
 * onNextClicked checks the input and runs a NamedRequestJob wrapping a LoginRequest through the
 * job executor with a progress dialog. getCallback supplies the result and error handling for that
 * job type. On success the certificate is saved, an optional XCG URL is applied, the account state
 * is notified, and the activity finishes with "result.user_registered". The forgot-password link
 * first checks data roaming before opening RemindCredentialsActivity.
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.NamedRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.CertRequest;
import com.welrira.net.protocol.request.LoginRequest;
import com.welrira.net.xcg.XcgSettings;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.RoamingWarning$1;
import com.welrira.ui.activity.core.RoamingWarning$2;
import com.welrira.ui.activity.core.RoamingWarning$3;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.JobCallbackAdapter;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

public class RegistrationLoginAccountActivity extends CoreActivity implements JobListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registration_login_account);
	}

	@Override
	protected void onServiceBound(boolean isNew, final ContextService contextService) {
		super.onServiceBound(isNew, contextService);
		contextService.activityRegistry.register(this, false);
			
		// Listeners and the underline are set only on a new bind, so a rebind does not attach them
		// a second time.
		if (isNew) {
			final EditText idEditText = (EditText) findViewById(R.id.idEditText);
			final EditText passwordEditText = (EditText) findViewById(R.id.passwordEditText);
	
			passwordEditText.setOnEditorActionListener(new OnEditorActionListener() {
	
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The Done key submits only when both fields are non-empty; returning false
					// otherwise leaves the action to the editor's default handling.
					if (idEditText.getText().length() > 0 && passwordEditText.getText().length() > 0) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							onNextClicked(passwordEditText);
							return true;
						}
					}
					return false;
				}
			});
			
			final TextView remindView = (TextView) findViewById(R.id.remind_password);			
			// ORing in the underline flag keeps whatever paint flags the view already has.
			remindView.setPaintFlags(remindView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
	}
	
	public void onNextClicked(View view) 
	{
		final EditText idEditText = (EditText) findViewById(R.id.idEditText);
		final EditText passwordEditText = (EditText) findViewById(R.id.passwordEditText);

		final String id = idEditText.getText().toString();
		final String password = passwordEditText.getText().toString();
		final Credentials credentials = new Credentials(id, password);
		// Input that fails FormatUtils.isDigitsOfLength, with 10 for the ID or 8 for the password,
		// gets a short toast and no request is sent.
		if (!FormatUtils.isDigitsOfLength(id, 10) || !FormatUtils.isDigitsOfLength(password, 8)) {
			Toast.makeText(this, R.string.incorrect_credentials, Toast.LENGTH_SHORT).show();
			return;
		}
		
		TextView errorView = (TextView) findViewById(R.id.errorTextView);
		// Any error text from an earlier attempt is hidden before the new one; the layout may lack
		// this view, hence the null check.
		if (errorView != null) 
			errorView.setVisibility(View.GONE);
		
		// The activity is passed to the executor twice, one of them matching its JobListener role;
		// onPause later detaches it with removeRequester.
		this.getJobExecutor().executeWithDialog(
				new NamedRequestJob(
								new LoginRequest(credentials.userId,
									credentials.password, 
									this.getContextService().getClientConfig())),	this, this,
									getString(R.string.test_prepare));
	}


	@Override
	public <V, T extends Job<V>> NoOpJobListener getCallback(T job) {
		// Only NamedRequestJob gets a handler; any other job type gets null.
		if (job instanceof NamedRequestJob) {
			return new JobCallbackAdapter() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onResult(Job job, Object result) {
					NamedRequestJob nrj = (NamedRequestJob) job;
					// The result must be a CertRequest, and the job's name becomes the name under
					// which the certificate is stored.
					CertRequest certResponse = (CertRequest) result;
					
					String name = nrj.name;
					String cert = certResponse.getCert();
					// If save returns false, the error branch runs and the activity stays open.
					if (getContextService().certificateStore.save(cert, name, true)) {
						String xcgUrl = certResponse.getXcgUrl();
						// The XCG URL is optional; when it is absent, XcgSettings is left
						// untouched.
						if (xcgUrl != null) {
							XcgSettings.setUrl(xcgUrl);
						}
						// Account state is notified only after the certificate is stored; the
						// caller then sees "result.user_registered" set to true.
						getContextService().accountState.onAccountChanged();
						Intent intent = new Intent();
						intent.putExtra("result.user_registered", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						String msg = getString(R.string.error_saving_registration_data);
						final TextView errorView = (TextView) findViewById(R.id.errorTextView);
						if (errorView != null) {
							// The failure is shown the same way as in onError: the keyboard is
							// toggled and the message appears in the focused error view. A long
							// toast is used when the layout has no such view.
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
							errorView.setText(msg);
							errorView.setVisibility(View.VISIBLE);
							errorView.requestFocus();
						} else {
							Toast.makeText(RegistrationLoginAccountActivity.this, msg, Toast.LENGTH_LONG).show();
						}
					}
				}
				
				@Override
				public void onError(Job job, JobException exception) {
					// getUserMessage turns the exception into text using this activity as context.
					final String msg = exception.getUserMessage(RegistrationLoginAccountActivity.this);
					
					final TextView errorView = (TextView) findViewById(R.id.errorTextView);
					if (errorView != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						errorView.setText(msg);
						errorView.setVisibility(View.VISIBLE);
						errorView.requestFocus();
					} else {
						Toast.makeText(RegistrationLoginAccountActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
			};
		}
		return null;
	}

	@Override
	public <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
	}

	@Override
	protected void onPause() {
		// A null executor is tolerated; the activity is only detached when one exists.
		JobRunner jobExecutor = this.getJobExecutor();
		if (jobExecutor != null) {
			jobExecutor.removeRequester(this);
		}
		super.onPause();
	}

	public void onForgotPasswordClicked(View view) {
		Runnable afterCheckRunnable = new Runnable() {

			@Override
			public void run() {
				onRemindPassword();
			}
		};

		CoreServiceContext context = getContextService();
		// getDataRoaming can return null, which counts the same as enabled. The remind screen
		// opens at once when the device is not roaming, or when data roaming is unknown or on.
		// Only roaming with data roaming off shows the warning dialog.
		Boolean dataRoamingEnabled = NetworkStateMonitor.getDataRoaming(context.connectionInfo.context);
		if (context.connectionInfo.isNotRoaming() 
			|| dataRoamingEnabled == null
				|| dataRoamingEnabled == true) {
			afterCheckRunnable.run();
		} else {
			// This branch does not run afterCheckRunnable itself; the dialog's settings, help and
			// cancel buttons use their own listeners.
			NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(this);
			builder.setTitle(R.string.settings_menu_s_roaming_gprs);
			builder.setView(DialogViews.createLinkifiedView(this, getString(R.string.settings_menu_s_roaming_gprs_hint), null))
			.setPositiveButton(R.string.settings, new RoamingWarning$3(this))
			.setNeutralButton(R.string.help, new RoamingWarning$2(this))
			.setNegativeButton(R.string.cancel, new RoamingWarning$1())
			.show();
		}
	}

	private void onRemindPassword() {
		// Opens the remind screen without an "extra.email" extra, so its email field starts empty.
		startActivity(RemindCredentialsActivity.class);
	}
	
	
}
