/*
 * Runs the account step of a sign-up wizard, in either login or create-new-user mode, with an
 * email spinner, a password field and a nickname editor. Leaving the email field or picking an
 * address starts a background email check, and EmailCheckCallback hands its reply to
 * handleNicknameResult, which stores it in params. Pressing forward runs onForward, which
 * validates the fields. If the check has not answered yet, onForward starts it or waits for it,
 * setting params.pendingForward so that it is called again when the answer arrives. Once
 * everything passes it opens the regulatory screen or submits the registration. Params holds the
 * state that must survive activity recreation.
 */
package com.welrira.ui.activity.registration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.FilteredRequestJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.ObjectTextRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.NicknameCheckRequest;
import com.welrira.services.context.ContextService;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.socialized.SocialManagerFactory;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.RegulationsInfoActivity;
import com.welrira.ui.activity.core.RegulatoryActivity;
import com.welrira.ui.activity.core.RegulatoryHelper;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.ui.activity.dialogs.SimpleInfoDialog;
import com.welrira.ui.utils.TextViewValidator;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;
import com.welrira.view.DrawableTextInputLayout;
import com.welrira.view.EditableSpinner;
import com.welrira.view.LinkifiedTextView;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.NicknameEditor;
import com.welrira.view.ProgressButton;
import com.welrira.view.RegistrationLayout;
import com.welrira.view.SuggestionSource;

import java.util.Arrays;
import java.util.List;

public class WizardFillDataActivity extends BaseRegistrationActivity implements RegulatoryHelper.ShowEulaListener, ServiceCodeDialog.Listener, NicknameEditor.Listener {
	/**
	 * Request code for RegulatoryActivity; onActivityResultPostService submits the registration on
	 * RESULT_OK and shows the form again otherwise.
	 */
	private static final int REQUEST_REGULATORY = 5888;

	NicknameEditor nicknameEditor;

	/**
	 * True while an email check (FilteredRequestJob) is in flight. Set in onJobStarted and cleared
	 * by EmailCheckCallback, so a second check is not started on top of it.
	 */
	boolean nicknameQueryPending;

	/**
	 * Read from the "action" intent extra in onCreate and changed by switchToCreateNewUser and
	 * switchToLogin, which both rerun setupViews so the views match the new mode.
	 */
	private RegistrationAction registrationAction;
	/**
	 * In LOGIN mode the spinner's drop-down is enabled only when this is false.
	 */
	private boolean emailChangeAllowed;
	/**
	 * Set to the inverse of the spinner's drop-down visibility in onSelectionModeChanged; while
	 * false, isPasswordAcceptable passes and any editor action in handlePasswordEditorAction
	 * submits the form.
	 */
	private volatile boolean passwordRequired;

	/**
	 * Bound to the email spinner in onServiceBound through RegistrationSpinnerHelper.
	 */
	private final EditableSpinner.SpinnerListener emailSpinnerListener = new EditableSpinner.SpinnerListener() {
		@Override
		public final void onFocusChanged(boolean focused) {
			EditableSpinner spinner = findViewById(R.id.accountEmailSpinner);

			// Gaining focus, or having no valid selection, only clears the email error and starts
			// no check.
			if (focused || !spinner.hasValidSelection()) {
				spinner.setErrorMessage(null);
				setFieldError(R.id.accountEmailSpinner, null);
				return;
			}

			String value = spinner.getText();

			// Only a non-empty invalid address is flagged; an empty one falls through to the else
			// branch below.
			if (!FormatUtils.isValidEmail(value) && FormatUtils.isNotEmpty(value)) {
				setFieldErrorResource(R.id.accountEmailSpinner, R.string.email_validation_error);
				return;
			}

			// An empty value, or a check already in flight, lands in the else branch and clears
			// the email held by the nickname editor.
			if (FormatUtils.isNotEmpty(value) && !nicknameQueryPending) {
				setFieldError(R.id.accountEmailSpinner, null);
				startEmailCheck(value);

				// Only create mode passes the address on to the nickname editor; login mode needs
				// no nickname.
				switch (registrationAction) {
					case CREATE_NEW_USER:
						nicknameEditor.setSelectedEmail(value);
						break;
				}
			} else {
				nicknameEditor.setSelectedEmail("");
			}
		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final EditableSpinner spinner = findViewById(R.id.accountEmailSpinner);


			// The chosen position is kept in params so it survives recreation and is handed back
			// to bindSpinner.
			params.selection = position;
			String value = spinner.getText();

			if (!FormatUtils.isValidEmail(value) && FormatUtils.isNotEmpty(value)) {
				setFieldErrorResource(R.id.accountEmailSpinner, R.string.email_validation_error);
				return;
			}

			if (FormatUtils.isNotEmpty(value) && !nicknameQueryPending) {
				setFieldError(R.id.accountEmailSpinner, null);
				startEmailCheck(value);

				switch (registrationAction) {
					case CREATE_NEW_USER:
						nicknameEditor.setSelectedEmail(value);
						break;
				}
			} else {
				nicknameEditor.setSelectedEmail("");
			}
		}

		@Override
		public final void onValidityChanged(boolean valid) {
			// Addresses are checked when focus leaves the field or an item is picked.
		}

		@Override
		public final void onSelectionModeChanged(boolean visible) {
			final EditableSpinner spinner = findViewById(R.id.accountEmailSpinner);
			if (registrationAction == RegistrationAction.CREATE_NEW_USER) {
				// With the drop-down shown, the nickname field finishes input with DONE, because
				// the password field is hidden; otherwise NEXT moves on to the password field.
				nicknameEditor.setEditorAction(visible ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
			}
			((RegistrationLayout) findViewById(R.id.registration_root_layout)).focusView = spinner;

			// A shown drop-down means a stored account is being chosen, so no password is asked
			// for.
			WizardFillDataActivity.this.passwordRequired = !visible;

			final boolean showPassword = !visible;
			final View passContainer = findViewById(R.id.passContainer);
			final boolean validEmail = FormatUtils.isValidEmail(spinner.getText());

			if (passContainer != null) {
				final float destinationAlpha = showPassword ? 1.0f : 0.0f;

				// Animates only when the target alpha differs by more than 0.1 from the current
				// alpha. For example, alpha 1.0 with target 0.0 fades out, while alpha 0.95 with
				// target 1.0 is left as is.
				if (Math.abs(destinationAlpha - passContainer.getAlpha()) > 0.1f) {
					// A fading-in container is made VISIBLE first so the fade can be seen.
					if (!isFullyVisible(passContainer)) {
						passContainer.setVisibility(View.VISIBLE);
					}

					passContainer.animate()
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									// After a fade-out the container is hidden and the password is
									// emptied, so getPassword returns null for it.
									if (!isFullyVisible(passContainer)) {
										passContainer.setVisibility(View.INVISIBLE);
										((EditText) findViewById(R.id.pass)).setText("");
									}
								}
							})
							.alpha(destinationAlpha)
							.setDuration(200)
							.start();
				}
			}

			// Runs in both modes whenever the spinner text is a valid address.
			if (validEmail) {
				nicknameEditor.setSelectedEmail(spinner.getText());
			}
		}
	};

	/**
	 * Written to the saved state under "params" and read back in onCreate and
	 * onRestoreInstanceState.
	 */
	Params params = new Params();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("params", params);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		params = inState.getParcelable("params");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_fill_email);

		nicknameEditor = findViewById(R.id.nickname);

		// On recreation the saved Params replaces the fresh instance before setupViews reads it.
		params = savedInstanceState != null ? (Params) savedInstanceState.getParcelable("params") : params;
		// Must be set before setupViews, whose switch depends on it.
		registrationAction = (RegistrationAction) getIntent().getSerializableExtra("action");
		emailChangeAllowed = getIntent().getBooleanExtra("allow.email.change", false);

		findViewById(R.id.pass).setOnFocusChangeListener((v, hasFocus) -> {
			EditableSpinner spinner = findViewById(R.id.accountEmailSpinner);

			// Does nothing while the password container is faded out or the field is empty.
			if (!isFullyVisible(findViewById(R.id.passContainer)) || FormatUtils.isEmpty(((TextView) v).getText())) {
				return;
			}

			// A too-short password is flagged when focus leaves with a valid account selected; the
			// error is cleared when focus returns.
			if (!hasFocus && spinner.hasValidSelection() && !isPasswordAcceptable()) {
				setFieldErrorResource(R.id.passInputContainer, R.string.password_too_short);
			} else if (hasFocus) {
				setFieldError(R.id.passInputContainer, null);
			}
		});

		findViewById(R.id.pass).setOnTouchListener(new PasswordTouchListener(this));

		setupViews();
	}

	final boolean clearPasswordError() {
		setFieldError(R.id.passInputContainer, null);
		return false;
	}

	/**
	 * Alpha within 0.1 of 1.0 counts as shown: 0.95 does, 0.85 does not. Alpha is checked rather
	 * than visibility, because the fade animation leaves the view VISIBLE while it runs.
	 */
	private static boolean isFullyVisible(View view) {
		return Math.abs(view.getAlpha() - 1.0f) < 0.1f;
	}

	@Override
	protected final void setupViews() {
		super.setupViews();

		final View agreement = findViewById(R.id.regulatory_agreement);
		// Both the agreement and the privacy link follow the "agreement.visible" intent extra.
		agreement.setVisibility(isAgreementVisible() ? View.VISIBLE : View.GONE);
		agreement.setOnClickListener(this::onRegulatory);

		LinkifiedTextView privacy = findViewById(R.id.privacyPolicy);
		privacy.setVisibility(isAgreementVisible() ? View.VISIBLE : View.GONE);
		privacy.setText(R.string.managing_data_short);
		privacy.setLink(new PrivacyPolicyLinkListener(this));


		ProgressButton confirmButton = findViewById(R.id.forward_button);

		EditableSpinner spinner = findViewById(R.id.accountEmailSpinner);
		spinner.setUnderlineView(findViewById(R.id.emailLine));
		spinner.setErrorView((TextView) findViewById(R.id.emailError));
		DrawableTextInputLayout passwordContainer = findViewById(R.id.passInputContainer);
		passwordContainer.setUnderlineView(findViewById(R.id.passLine));
		passwordContainer.setErrorView((TextView) findViewById(R.id.passError));

		final TextView passwordEditor = findViewById(R.id.pass);
		passwordEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
		spinner.setEditorAction(EditorInfo.IME_ACTION_NEXT);
		PasswordEditorActionListener passwordActionListener = new PasswordEditorActionListener(this);
		passwordEditor.setOnEditorActionListener(passwordActionListener);

		final SoftKeyboardListener keyboardListener = new SoftKeyboardListener(this);

		// LOGIN hides the nickname editor and service code and shows the password reminder;
		// CREATE_NEW_USER shows the nickname editor and lets the email field's action move focus
		// onward.
		switch (registrationAction) {
			case LOGIN:
				confirmButton.setText(R.string.wizard_login);
				setNicknameVisibility(View.GONE);
				spinner.setOnEditorActionListener(passwordActionListener);
				spinner.setDropDownEnabled(!emailChangeAllowed);
				findViewById(R.id.remind_password).setVisibility(View.VISIBLE);
				findViewById(R.id.service_code_layout).setVisibility(View.GONE);
				break;

			case CREATE_NEW_USER:
				confirmButton.setText(R.string.wizard_register);
				setNicknameVisibility(View.VISIBLE);

				spinner.setOnEditorActionListener(new SpinnerEditorActionListener(this, spinner, keyboardListener));

				passwordContainer.setHint(R.string.additional_registration_password);
				findViewById(R.id.remind_password).setVisibility(View.GONE);

				nicknameEditor.setOnEditorActionListener(passwordActionListener);

				// An address already in the spinner is passed to the nickname editor right away.
				String email = spinner.getText();
				if (FormatUtils.isNotEmpty(email)) {
					nicknameEditor.setSelectedEmail(email);
				}

				break;
		}
	}

	/**
	 * NEXT while a password is required moves focus to the password field and consumes the action.
	 * DONE, or any action when no password is required, hides the keyboard and runs onForward,
	 * returning false. For example, NEXT with passwordRequired false submits the form.
	 */
	final boolean handlePasswordEditorAction(TextView view, int actionId) {
		if (actionId == EditorInfo.IME_ACTION_NEXT && passwordRequired) {
			findViewById(R.id.pass).requestFocus();
			findViewById(R.id.pass).requestFocusFromTouch();
			return true;
		}

		if (actionId == EditorInfo.IME_ACTION_DONE || !passwordRequired) {
			keyboard.hideCurrentKeyboard();
			keyboard.hideKeyboard((EditText) view);
			onForward();
		}

		return false;
	}

	@Override
	protected void onServiceBound(boolean started, ContextService contextService) {
		super.onServiceBound(started, contextService);
		nicknameEditor.setNicknameManager(SocialManagerFactory.create(this, nicknameEditor));

		EditableSpinner spinner = findViewById(R.id.accountEmailSpinner);
		params.selection = RegistrationSpinnerHelper.bindSpinner(this, this,
				params.selection,
				emailSpinnerListener,
				true,
				spinner,
				getPersistentPreferences().getString(PersistentRegistryKeys.REGISTRATION_EMAIL));
	}

	@Override
	protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Regulatory result: accepted leads to submission, anything else brings the form back.
			case REQUEST_REGULATORY:
				if (resultCode == RESULT_OK) {
					completeRegistration();
				} else {
					showContent();
				}
				break;

			// A RESULT_CANCELED for request code 54321 closes this activity as well.
			case 54321:
				if (resultCode == RESULT_CANCELED) {
					finish();
				}
				break;

			default:
				super.onActivityResultPostService(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		formValues.hasAccounts();
		nicknameEditor.setParent(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		nicknameEditor.pause();
	}

	/**
	 * True when no valid selection is made or no password is needed, provided selection is not the
	 * Integer.MAX_VALUE marker that clearEmailSelection sets for "nothing chosen".
	 */
	protected final boolean hasSelectedAccount() {
		EditableSpinner spinner = findViewById(R.id.accountEmailSpinner);

		return ((!spinner.hasValidSelection() || !passwordRequired) && params.selection != Integer.MAX_VALUE);
	}

	/**
	 * Click entry point: hides the keyboard, then runs the same checks as the keyboard path.
	 */
	public void onForward(View view) {
		keyboard.hideCurrentKeyboard();
		onForward();
	}

	private void onForward() {
		keyboard.setResizeMode();

		EditableSpinner spinner = findViewById(R.id.accountEmailSpinner);

		boolean invalid = ((params.selection == Integer.MAX_VALUE && spinner.getAdapter().getCount() > 0) ||
				!FormatUtils.isValidEmail(spinner.getText()));

		if (invalid) {
			setFieldErrorResource(R.id.accountEmailSpinner, R.string.email_validation_error);
		}

		// Password length is only enforced while a valid account selection is shown.
		if (spinner.hasValidSelection() && !isPasswordAcceptable()) {
			setFieldErrorResource(R.id.passInputContainer, R.string.password_too_short);
			invalid = true;
		}

		if (invalid) {
			return;
		}

		// Proceeds only when neither the email check nor the nickname manager is busy; otherwise
		// the tail of this method marks a pending forward.
		if (!nicknameQueryPending && !(nicknameEditor.nicknameManager != null && nicknameEditor.nicknameManager.isBusy())) {
			if (params.nicknameResult == null) {
				// launch nickname query and forward to regulatory if it's finished
				params.pendingForward = true;
				setInProgress(true);
				// handleNicknameResult sees pendingForward and calls onForward again, which then
				// goes past this branch.
				startEmailCheck(spinner.getText());
				return;
			}

			// Login with an address the server does not know: offers to register instead.
			if (!params.nicknameResult.registered && registrationAction == RegistrationAction.LOGIN) {
				new NaviAlertDialogBuilder(this)
						.setMessage(R.string.login_email_exist)
						.setPositiveButton(R.string.wizard_register, new ConfirmRegisterListener(this))
						.setNegativeButton(R.string.cancel, new CancelRegisterListener(this))
						.show();
				return;
			}

			// Registering an address that already exists: offers to log in instead.
			if (params.nicknameResult.registered && registrationAction == RegistrationAction.CREATE_NEW_USER) {
				showEmailExistsDialog();
				return;
			}

			if (registrationAction == RegistrationAction.CREATE_NEW_USER) {
				// An empty or invalid nickname stops the flow and unlocks the form.
				if ((nicknameEditor.nicknameField.getText().length() == 0) || nicknameEditor.nicknameInvalid) {
					nicknameEditor.setErrorMessage(R.string.fill_nick);
					setInProgress(false);
					return;
				}
				// An unverified nickname is checked first; resumePendingForward reruns onForward
				// when it is called.
				if (!nicknameEditor.nicknameVerified) {
					setInProgress(true);
					params.pendingForward = true;
					nicknameEditor.checkNickname(nicknameEditor.nicknameField.getText());
					return;
				}
			}

			setInProgress(true);

			// The content stays hidden while RegulatoryActivity runs; its result comes back under
			// REQUEST_REGULATORY.
			if (isAgreementVisible()) {
				RegulatoryActivity.startForResult(this, REQUEST_REGULATORY, registrationAction);
				hideContent();
			} else {
				completeRegistration();
			}

			return;
		}

		// A check is still running, so the form is locked and the forward is kept pending for the
		// callbacks.
		setInProgress(true);
		params.pendingForward = true;
	}

	/**
	 * When a password is required, TextViewValidator.hasLongText decides whether it is long
	 * enough.
	 */
	private boolean isPasswordAcceptable() {
		final EditText pass = findViewById(R.id.pass);
		return !passwordRequired || TextViewValidator.hasLongText(pass);
	}

	@Override
	public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
		super.onJobStarted(message, blocking, job);

		// Only email-check jobs set the pending flag and drive the nickname editor's progress
		// display.
		if ((job instanceof FilteredRequestJob)) {
			nicknameQueryPending = true;
			nicknameEditor.showProgress();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
		if (job instanceof ObjectTextRequestJob) {
			return (JobOutcomeCallback<V, T>) (JobOutcomeCallback) new RemindPasswordCallback(this);
		}
		if (job instanceof FilteredRequestJob) {
			return (JobOutcomeCallback<V, T>) (JobOutcomeCallback) new EmailCheckCallback(this);
		}
		return super.getCallback(job);
	}

	/**
	 * Stores the reply in params first, so a later onForward can act on it. A null registered flag
	 * counts as not registered.
	 */
	public final void handleNicknameResult(NicknameCheckRequest response, FilteredRequestJob request) {
		final Boolean registered = response.doesAccountExist();
		final String nick = response.getNickname();
		final String[] proposals = response.getProposals();
		params.nicknameResult = new NicknameQueryResult(registered, nick, proposals);

		final String email = request.lookupKey;
		final boolean emailRegistered = registered != null && registered;
		switch (registrationAction) {
			case CREATE_NEW_USER:
				if (nick != null) {
					// received good nickname
					if (!emailRegistered && (FormatUtils.isEmpty(email) || (proposals != null && proposals.length == 1))) {
						// The server's nick is applied directly when the address is free and
						// either no email was checked or exactly one proposal came back. A free
						// address with three proposals goes to queryNickname instead.
						nicknameEditor.setBundledNick(nick);
					} else {
						nicknameEditor.queryNickname(email);
					}
				} else if (proposals != null && proposals.length > 0) {
					// received proposals - show dropdown
					nicknameEditor.showProposals(proposals, email, emailRegistered);
				}

				// In create mode an existing address is flagged under the email field.
				if (emailRegistered) {
					setFieldErrorResource(R.id.accountEmailSpinner, R.string.registration_email_exist_2);
				}
				break;

			case LOGIN:
				// In login mode an unknown address is flagged under the email field.
				if (!emailRegistered) {
					setFieldErrorResource(R.id.accountEmailSpinner, R.string.login_email_exist_2);
				}
		}

		// Continues a forward the user pressed while the check was running.
		if (params.pendingForward) {
			onForward();
		}
	}

	/**
	 * Drops the previous reply and bundled nick first, so onForward cannot act on a result for an
	 * older address. Without a job executor or context service, no check is started.
	 */
	private void startEmailCheck(String email) {
		params.nicknameResult = null;
		nicknameEditor.setBundledNick(null);
		JobRunner jobExecutor = getJobExecutor();
		ContextService contextService = getContextService();
		if (jobExecutor != null && contextService != null) {
			jobExecutor.execute(new FilteredRequestJob(email, getNickname(), contextService.getClientConfig(), null), this);
		}
	}

	private void completeRegistration() {
		hideContent();
		submitRegistration();
	}

	@Override
	protected final void setInProgress(boolean enable) {
		params.editorEnabled = enable;
		boolean editorEnabled = !enable;
		nicknameEditor.setEditorEnabled(editorEnabled);
		findViewById(R.id.accountEmailSpinner).setEnabled(editorEnabled);
		super.setInProgress(enable);
	}

	/**
	 * The caller receives this activity's result under request code 5632. The extra keys match
	 * those read in onCreate and isAgreementVisible.
	 */
	public static void start(CoreActivity activity, RegistrationAction registrationAction, boolean emailChangeAllowed, boolean agreementVisible, String serviceId) {
		activity.startActivityForResult(
				new Intent(activity, WizardFillDataActivity.class)
						.putExtra("action", registrationAction)
						.putExtra("allow.email.change", emailChangeAllowed)
						.putExtra("agreement.visible", agreementVisible)
						.putExtra("service.id", serviceId),
				5632
		);
	}

	/**
	 * Only LOGIN mode sends a reminder, and only for a valid address; getCallback routes the
	 * result to RemindPasswordCallback.
	 */
	public void onRemindPassword(View view) {
		switch (registrationAction) {
			case LOGIN: {
				EditableSpinner spinner = findViewById(R.id.accountEmailSpinner);

				if (!FormatUtils.isValidEmail(spinner.getText())) {
					setFieldErrorResource(R.id.accountEmailSpinner, R.string.fill_email);
					return;
				}

				if (getContextService() != null) {
					getJobExecutor().execute(new ObjectTextRequestJob(getContextService().getClientConfig(), spinner.getText()), this, this);
				}
			}
			break;

			default:
				break;
		}
	}

	public void onServiceCode(View view) {
		// Opens the dialog with the current code; its answer returns through onServiceCodeChanged.
		ServiceCodeDialog.newInstance(params.serviceCode).show(getSupportFragmentManager(), "service.cod.dialog");
		trackAction(Action.SERVICE_CODE);
	}

	@Override
	public final void onServiceCodeChanged(String serviceCode) {
		params.serviceCode = serviceCode;
		Action action = Action.SERVICE_CODE;
		// A null or empty code is tracked as cleared, anything else as provided.
		Label label = FormatUtils.isNotEmpty(serviceCode)
				? Label.SERIVCE_CODE_PROVIDED
				: Label.SERVICE_CODE_CLEARED;
		new EventTracker(getApplication()).withCategory(Category.REGISTRATION).withAction(action).withLabel(label).send2();
	}

	@Override
	public final String getEmail() {
		return ((EditableSpinner)findViewById(R.id.accountEmailSpinner)).getText();
	}

	/**
	 * Returns null rather than an empty string, which is also what a faded-out password field
	 * yields.
	 */
	protected final String getPassword() {
		final EditText pass = findViewById(R.id.pass);
		return FormatUtils.isNotEmpty(pass.getText())
				? pass.getText().toString()
				: null;
	}

	/**
	 * A nickname exists only in create mode; login returns null.
	 */
	protected final String getNickname() {
		switch (registrationAction) {
			case CREATE_NEW_USER:
				return nicknameEditor.getNickname();
			default:
				return null;
		}
	}

	public final String getServiceCode() {
		return params.serviceCode;
	}

	final void switchToCreateNewUser() {
		registrationAction = RegistrationAction.CREATE_NEW_USER;
		setFieldError(R.id.accountEmailSpinner, null);
		setupViews();
	}

	final void clearEmailSelection() {
		((EditableSpinner) findViewById(R.id.accountEmailSpinner))
				.setSelection(params.selection = Integer.MAX_VALUE);
		setFieldError(R.id.accountEmailSpinner, null);
	}

	public final void showEmailExistsDialog() {
		new NaviAlertDialogBuilder(this)
				.setMessage(R.string.registration_email_exist)
				.setPositiveButton(R.string.wizard_login, new LoginDialogListener(this))
				.setNegativeButton(R.string.cancel, new CancelLoginListener(this))
				.show();
	}

	/**
	 * After reconfiguring the views, onForward retries at once with the same address and the
	 * stored check result.
	 */
	final void switchToLogin() {
		registrationAction = RegistrationAction.LOGIN;
		setFieldError(R.id.accountEmailSpinner, null);
		setupViews();
		onForward();
	}

	final void resetToNicknameEntry() {
		((EditableSpinner) findViewById(R.id.accountEmailSpinner))
				.setSelection(params.selection = Integer.MAX_VALUE);
		setFieldError(R.id.accountEmailSpinner, null);
		nicknameEditor.reset();
		nicknameEditor.setTitle(R.string.wizard_fill_nick);
		setInProgress(false);
	}

	@Override
	public final void resumePendingForward() {
		if (params.pendingForward) {
			params.pendingForward = false;
			onForward();
		}
	}

	/**
	 * While the regulatory screen or the registration request stands in for the form, the form's
	 * container is hidden.
	 */
	private void hideContent() {
		((RegistrationLayout) findViewById(R.id.registration_root_layout)).setContainerVisibility(View.INVISIBLE);
	}

	/**
	 * Restores the form after a declined regulatory step, a job error or an EULA action.
	 */
	private void showContent() {
		((RegistrationLayout) findViewById(R.id.registration_root_layout)).setContainerVisibility(View.VISIBLE);
	}

	/**
	 * Also hides the keyboard, because the field that had focus may be the one being hidden.
	 */
	private void setNicknameVisibility(int visibility) {
		findViewById(R.id.nickname).setVisibility(visibility);
		keyboard.hideCurrentKeyboard();
	}

	@Override
	protected final boolean handleJobError(JobException exception) {
		showContent();
		setInProgress(false);
		return super.handleJobError(exception);
	}

	@Override
	protected final boolean isJobRunning() {
		return params.editorEnabled;
	}

	/**
	 * Boxed, but never null.
	 */
	protected final Boolean isLoginMode() {
		return registrationAction == RegistrationAction.LOGIN;
	}

	public void onRegulatory(View view) {
		RegulationsInfoActivity.start(this, RegulationsInfoActivity.Mode.EULA);
	}

	@Override
	public final void onEulaAction(RegulatoryHelper.ShowEulaAction action) {
		showContent();
		findViewById(R.id.layoutContainer).setVisibility(View.VISIBLE);
		switch (action) {
			case NEGATIVE_CLICKED:
				forceClose();
				break;
		}
	}

	@Override
	public final void onPrivacyPolicyClicked() {
		RegulationsInfoActivity.start(this, RegulationsInfoActivity.Mode.PRIVACY_POLICY);
	}

	@Override
	protected final List<View> getAdditionalViews() {
		return Arrays.asList(
				findViewById(R.id.registration_root),
				findViewById(R.id.regulatory_agreement),
				findViewById(R.id.privacyPolicy),
				findViewById(R.id.buttons)
		);
	}

	/**
	 * Read from the intent on each call; defaults to false when the extra is absent.
	 */
	private boolean isAgreementVisible() {
		return getIntent().getBooleanExtra("agreement.visible", false);
	}

	public void onEmailsButtonClicked(View view) {
		formValues.fillEmailField();

	}

	static final class OtherEmailAdapter extends SuggestionSource<String> {
		OtherEmailAdapter(Context context, String[] suggestions) {
			super(context, suggestions);
			// The entry label for other addresses comes from the R.string.other resource.
			otherLabel = context.getString(R.string.other);
		}
	}

	/**
	 * Handles the password reminder job. Server error number 10 is shown as the server's localized
	 * message under the email field; every other error goes to the default handling.
	 */
	static final class RemindPasswordCallback extends CoreActivity.JobCallbackActivity {
		final WizardFillDataActivity activity;

		RemindPasswordCallback(final WizardFillDataActivity owner) {
			owner.super(true);

			activity = owner;
		}

		@Override
		public final void onError(final Job job, final JobException exception) {
			final ObjectTextRequestJob request = (ObjectTextRequestJob) job;
			if (exception instanceof RemoteServiceException) {
				final ErrorResponse errorResponse = ((RemoteServiceException) exception).protocolError;
				if (errorResponse.getErrno() == 10) {
					activity.setFieldError(R.id.accountEmailSpinner, errorResponse.getLocMsg());
					return;
				}
			}

			super.onError(request, exception);
		}

		@Override
		public final void onResult(final Job job, final Object result) {
			// On success, an information dialog tells the user the reminder email was sent.
			final SimpleInfoDialog dialog = SimpleInfoDialog.newInstance(
					getString(R.string.information),
					getString(R.string.remind_password_email_sent) );
			dialog.show(activity.getSupportFragmentManager(),
					"dialog.remind.pass");
		}
	}

	/**
	 * Every outcome clears the pending flag, hides progress and unlocks the form. After a result,
	 * pendingForward is kept so handleNicknameResult can continue the forward; completion and
	 * errors drop it.
	 */
	static final class EmailCheckCallback extends CoreActivity.JobCallbackActivity {
		final WizardFillDataActivity activity;

		EmailCheckCallback(final WizardFillDataActivity owner) {
			owner.super();

			activity = owner;
		}

		@Override
		public final void onComplete(final Job job) {
			super.onComplete((FilteredRequestJob) job);
			setLoading(false);
		}

		@Override
		public final void onResult(final Job job, final Object result) {
			final FilteredRequestJob request = (FilteredRequestJob) job;
			NicknameCheckRequest response = (NicknameCheckRequest) result;

			// Unlocking first clears nicknameQueryPending, which onForward checks when
			// handleNicknameResult calls it.
			setLoading(true);

			activity.handleNicknameResult(response, request);
		}

		@Override
		public final void onError(final Job job, final JobException exception) {
			super.onError((FilteredRequestJob) job, exception);
			setLoading(false);
		}

		/**
		 * pendingResponse true keeps params.pendingForward; false cancels any waiting forward.
		 */
		private void setLoading(final boolean pendingResponse) {
			activity.nicknameEditor.hideProgress();
			activity.nicknameQueryPending = Boolean.FALSE.booleanValue();
			activity.setInProgress(false);

			if (!pendingResponse) {
				activity.params.pendingForward = false;
			}

		}
	}

	/**
	 * writeToParcel and the Parcel constructor must keep the same field order, or a restored
	 * instance reads shifted values.
	 */
	public static class Params implements Parcelable {
		volatile boolean pendingForward;
		/**
		 * Null until bindSpinner returns; Integer.MAX_VALUE means no account is chosen.
		 */
		private Integer selection = null;
		private String serviceCode;
		private String password;
		private boolean editorEnabled;
		private NicknameQueryResult nicknameResult;

		Params() {
		}

		public static final Creator<Params> CREATOR = new Creator<Params>() {
			@Override
			public Params createFromParcel(Parcel in) {
				return new Params(in);
			}

			@Override
			public Params[] newArray(int size) {
				return new Params[size];
			}
		};

		/**
		 * Reads in the same order as writeToParcel: pendingForward byte, selection flag and value,
		 * serviceCode, password, editorEnabled byte, then nicknameResult flag and value.
		 */
		Params(Parcel in) {
			pendingForward = in.readByte() != 0;
			if (in.readInt() != 0) {
				selection = in.readInt();
			}
			serviceCode = in.readString();
			password = in.readString();
			editorEnabled = in.readByte() != 0;
			nicknameResult = in.readInt() != 0 ? in.readParcelable(NicknameQueryResult.class.getClassLoader()) : null;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte((byte) (pendingForward ? 1 : 0));
			// A presence int comes before the value: selection 2 writes 1 then 2, while null
			// writes only 0.
			if (selection != null) {
				dest.writeInt(1);
				dest.writeInt(selection);
			} else {
				dest.writeInt(0);
			}
			dest.writeString(serviceCode);
			dest.writeString(password);
			dest.writeByte((byte) (editorEnabled ? 1 : 0));
			dest.writeInt(nicknameResult != null ? 1 : 0);
			if (nicknameResult != null) {
				dest.writeParcelable(nicknameResult, flags);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/**
	 * Immutable snapshot of an email-check reply; a null registered flag is stored as false.
	 */
	public static class NicknameQueryResult implements Parcelable {
		private final boolean registered;
		private final String nickname;
		private final String[] suggestions;

		/**
		 * Reads in writeToParcel order; each nullable value is preceded by a presence int that
		 * decides whether it is read.
		 */
		NicknameQueryResult(Parcel parcel) {
			this(parcel.readInt() != 0,
					parcel.readInt() != 0 ? parcel.readString() : null,
					parcel.readInt() != 0 ? parcel.createStringArray() : null
			);
		}

		NicknameQueryResult(Boolean registered, String nick, String[] suggestions) {
			this.registered = registered != null && registered;
			this.nickname = nick;
			this.suggestions = suggestions;
		}

		public static final Creator<NicknameQueryResult> CREATOR = new Creator<NicknameQueryResult>() {
			@Override
			public NicknameQueryResult createFromParcel(Parcel in) {
				return new NicknameQueryResult(in);
			}

			@Override
			public NicknameQueryResult[] newArray(int size) {
				return new NicknameQueryResult[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeInt(registered ? 1 : 0);
			parcel.writeInt(nickname != null ? 1 : 0);

			if (nickname != null) {
				parcel.writeString(nickname);
			}

			parcel.writeInt(suggestions != null ? 1 : 0);
			if (suggestions != null) {
				parcel.writeStringArray(suggestions);
			}
		}

		@Override
		public String toString() {
			return "NicknameQueryResult(" +
					registered +
					", " + nickname +
					", " + (suggestions == null ? 0 : suggestions.length) +
					')';
		}
	}

}
