/*
 * Registration step where the user picks or types an email in an editable spinner and may add a
 * service code from a dialog. Forward needs a valid address and, when the spinner lists entries, a
 * chosen item. It then sets progress and calls the base submitRegistration. Remote error 46 opens
 * a dialog that either finishes with result 2 and a remind-credentials intent, or cancels and
 * clears the selection. The chosen index and service code survive recreation through the saved
 * bundle. On success the request's id and password are added to the result intent as Credentials.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.LoginRequest;
import com.welrira.services.context.ContextService;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.utils.FormatUtils;
import com.welrira.view.EditableSpinner;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.List;

public class RegisterEmailActivity extends BaseRegistrationActivity implements ServiceCodeDialog.Listener {
	private String promoCode;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// State is read here and again in onRestoreInstanceState; both read the same keys, so a
		// second read changes nothing.
		if (savedInstance != null) {
			restoreState(savedInstance);
		}
		this.setContentView(R.layout.wizard_fill_email);
		setupViews();
	}

	@Override
	protected final void setupViews() {
		super.setupViews();
		EditableSpinner emailSpinner = (EditableSpinner) this.findViewById(R.id.accountEmailSpinner);
		emailSpinner.setUnderlineView(findViewById(R.id.emailLine));
		emailSpinner.setErrorView((TextView) findViewById(R.id.emailError));
		emailSpinner.setEditorAction(EditorInfo.IME_ACTION_DONE);
		emailSpinner.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
						keyboard.hideKeyboard((EditText) view);
						onForward(view);
						return true;
					default:
						return false;
				}
			}
		});
	}

	@Override
	protected void onServiceBound(boolean rebound, ContextService contextService) {
		super.onServiceBound(rebound, contextService);
		EditableSpinner emailSpinner = (EditableSpinner) this.findViewById(R.id.accountEmailSpinner);
		// bindSpinner gets the current index and returns the index to keep from then on.
		this.selectedIndex = RegistrationSpinnerHelper.bindSpinner(this, this, this.selectedIndex, this.spinnerListener, true, emailSpinner, null);
	}

	@Override
    protected void onResume() {
		super.onResume();
		formValues.hasAccounts();
    }

    @Override
	protected final String getSource() {
		// The spinner's text, typed or selected, is the source value given to the base class.
		return ((EditableSpinner) findViewById(R.id.accountEmailSpinner)).getText();
	}

	/**
	 * Clears the field error when the spinner gains focus or has no valid selection, and records
	 * the position of each clicked item.
	 */
	private EditableSpinner.SpinnerListener spinnerListener = new RegistrationSpinnerHelper.NoOpSpinnerListener() {
		@Override
		public final void onFocusChanged(boolean hasFocus) {
			EditableSpinner emailSpinner = ((EditableSpinner) findViewById(R.id.accountEmailSpinner));
			if (hasFocus || !emailSpinner.hasValidSelection()) {
				emailSpinner.setErrorMessage(null);
				setFieldError(R.id.accountEmailSpinner, null);
			}
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			selectedIndex = i;
		}
	};
	/**
	 * Integer.MAX_VALUE means no item has been chosen from the spinner.
	 */
	private int selectedIndex = Integer.MAX_VALUE;

	public static void start(CoreActivity activity) {
		activity.startActivityForResult(new Intent(activity, RegisterEmailActivity.class), 5632);
	}

	public void onServiceCode(View view) {
		ServiceCodeDialog.newInstance(this.promoCode).show(this.getSupportFragmentManager(), "service.cod.dialog");
		this.trackAction(Action.SERVICE_CODE);
	}

	@Override
	public final void onServiceCodeChanged(String serviceCode) {
		this.promoCode = serviceCode;
        Action action = Action.SERVICE_CODE;
        Label label = FormatUtils.isNotBlank(serviceCode)
                ? Label.SERIVCE_CODE_PROVIDED
                : Label.SERVICE_CODE_CLEARED;
		new EventTracker(this.getApplication()).withCategory(Category.REGISTRATION).withAction(action).withLabel(label).send2();
	}

	public void onForward(View view) {
		keyboard.hideCurrentKeyboard();
		resetErrors();
		EditableSpinner emailSpinner = ((EditableSpinner) findViewById(R.id.accountEmailSpinner));
		boolean validInput = true;
		// && binds before ||. Example: with 2 listed accounts and nothing chosen, the error shows
		// even for a valid typed address. With no listed accounts, only the address format
		// decides.
		if (selectedIndex == Integer.MAX_VALUE && emailSpinner.getAdapter().getCount() > 0 || !FormatUtils.isValidEmail(emailSpinner.getText())) {
			setFieldErrorResource(R.id.accountEmailSpinner, R.string.email_validation_error);
			validInput = false;
		}
		if (validInput) {
			setInProgress(true);
			super.submitRegistration();
		}
	}

	@Override
	public final String getLanguage() {
		// Returns the service code from the dialog, or null if none was given.
		return this.promoCode;
	}

	@Override
	protected final void setInProgress(boolean newState) {
		super.setInProgress(newState);
		((EditableSpinner) findViewById(R.id.accountEmailSpinner)).setEnabled(!newState);
	}

	@Override
	protected final boolean handleJobError(JobException error) {
		if (error != null && error instanceof RemoteServiceException) {
			ErrorResponse errorResponse = ((RemoteServiceException) error).protocolError;
			switch (errorResponse.getErrno()) {
				// Error 46 shows the dialog and also marks the field, so the error stays visible
				// after the dialog closes.
				case 46:
					showEmailExistsDialog();
					setFieldErrorResource(R.id.accountEmailSpinner, R.string.registration_email_exist_2);
					return true;
			}
		}
		return super.handleJobError(error);
	}

	@Override
	protected final void restoreWifiOnError(JobException error) {
		super.restoreWifiOnError(error);
		// Ends the in-progress state that onForward turned on.
		setInProgress(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in restoreState.
		outState.putInt("index", this.selectedIndex);
		outState.putString("promo", this.promoCode);
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
    }

	private void restoreState(@NonNull Bundle savedInstanceState) {
		// A missing index falls back to Integer.MAX_VALUE, which means nothing chosen.
		this.selectedIndex = savedInstanceState.getInt("index", Integer.MAX_VALUE);
		this.promoCode = savedInstanceState.getString("promo", null);
	}

	public final void showEmailExistsDialog() {
		final EditableSpinner emailSpinner = (EditableSpinner) this.findViewById(R.id.accountEmailSpinner);
		new NaviAlertDialogBuilder(this).setMessage(R.string.registration_email_exist).setPositiveButton(R.string.wizard_login, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				setFieldError(R.id.accountEmailSpinner, null);
				// The caller receives result code 2 with an intent built from the entered address.
				setResult(2, RemindCredentialsActivity.createIntent(RegisterEmailActivity.this, emailSpinner.getText()));
				finish();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				EditableSpinner emailSpinner = (EditableSpinner) findViewById(R.id.accountEmailSpinner);
				// The assignment resets the stored index and the spinner selection in one step.
				emailSpinner.setSelection(selectedIndex = Integer.MAX_VALUE);
				setFieldError(R.id.accountEmailSpinner, null);
				// Re-enables the form so the user can change the address.
				setInProgress(false);
			}
		}).show();
	}

	@Override
	protected final void onRegistrationResultReady(Intent intent, LoginRequest request) {
		super.onRegistrationResultReady(intent, request);
		// The base class fills the intent first; the credentials are then added from the login
		// request.
		intent.putExtra("extra.credentials", new Credentials(request.getId(), request.getPassword()));
	}

	@Override
	protected final List<View> getAdditionalViews() {
		// No extra views are supplied to the base class.
		return null;
	}
}
