/*
 * Registration screen for an optional email address and a marketing-consent checkbox. When the
 * service binds, it prefills the field from the stored address. It sets the checkbox from stored
 * consent unless the user changed it before a recreation. While resumed, it listens to the
 * settings store so later changes to those two keys update the form. Next offers to skip on empty
 * input, stores and submits a valid address with the consent, or shows a registration error.
 * Submission runs a CredentialsJob whose listener ignores both result and error.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.CredentialsJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PreferenceStore;
import com.welrira.settings.RegistryKey;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

public class AccountEnterEmailActivity extends BaseEmailRegistrationActivity implements PreferenceStore.Listener {

	@Override
	public final void onChanged(PreferenceStore store, RegistryKey key) {

		// These casts assume a DefaultRegistry store and a RegistryKeys key; other types throw
		// ClassCastException.
		DefaultRegistry defaultRegistry = (DefaultRegistry) store;
		RegistryKeys recRegistryKey = (RegistryKeys) key;
		if (RegistryKeys.STORED_EMAIL.equals(recRegistryKey)) {
			String storedPreviousEmailAddress = defaultRegistry.getString(RegistryKeys.STORED_EMAIL);
			// A stored address only fills an empty field, so text the user already typed is kept.
			if (super.getEmailField().getText().length() == 0) {
				super.getEmailField().setText(storedPreviousEmailAddress);
			}
		} else if (RegistryKeys.MARKETING_ACK.equals(recRegistryKey)) {
			this.getMarketingCheckBox().setChecked(defaultRegistry.getBoolean(recRegistryKey));
		}
	}

    /**
     * True when, at the last state save, the checkbox differed from stored consent. onServiceBound
     * then keeps the checkbox value instead of reloading it from preferences.
     */
    private boolean acknowledgedChanged;

	/**
	 * Created only when onServiceBound runs with rebound true; onPause null-checks it because it
	 * may not exist yet.
	 */
	private DefaultRegistry settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_enter_email);
		// Restores the checkbox and the flag that onSaveInstanceState wrote under the same keys.
		if (savedInstanceState != null) {
			this.getMarketingCheckBox().setChecked(savedInstanceState.getBoolean("marketing.ack", false));
			this.acknowledgedChanged = savedInstanceState.getBoolean("ack.changed", false);
		}
    }

    @Override
	protected void onServiceBound(boolean rebound, ContextService contextService) {
        super.onServiceBound(rebound, contextService);

        if (rebound) {
            super.updateEmailsButton();
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			this.settings = new DefaultRegistry(contextService);
        }

        String storedPreviousEmailAddress = this.getPreferences().getString(RegistryKeys.STORED_EMAIL);

		String currentlyEnteredEmailAddress = super.getEmail();
		// Prefills only when the field is blank and a non-blank address is stored, so typed input
		// is never overwritten.
		if (FormatUtils.isBlank(currentlyEnteredEmailAddress) && FormatUtils.isNotBlank(storedPreviousEmailAddress)) {
            super.getEmailField().setText(storedPreviousEmailAddress);
        }

        // Example: stored consent is true, the user unchecks the box and rotates. The saved flag
        // is true, so the box stays unchecked instead of reverting to true.
        this.getMarketingCheckBox().setChecked(this.acknowledgedChanged
		        ? this.getMarketingCheckBox().isChecked()
				: this.getPreferences().getBoolean(RegistryKeys.MARKETING_ACK)
        );

		// The listener is added only when already resumed; onPause removes it.
		if (this.getResumed()) {
			this.settings.addListener(this);
		}
	}

	@Override
    protected void onPause() {
		if (this.settings != null) {
			this.settings.removeListener(this);
		}
		super.onPause();
    }

	public void onAckClicked(View view) {
		CheckBox checkbox = this.getMarketingCheckBox();
		checkbox.setChecked(!checkbox.isChecked());
	}

    final CheckBox getMarketingCheckBox() {
		return (CheckBox) this.findViewById(R.id.ack_checkbox);
	}

	public void onNextButtonClicked(View view) {
		final String mail = super.getEmail();
		// Only a truly empty field reaches the skip dialog; whitespace goes on to the validity
		// checks below.
		if (FormatUtils.isEmpty(mail)) {
			// no address entered: the user may skip this step or go back
			new NaviAlertDialogBuilder(this).setTitle(R.string.additional_registration_email).setMessage(R.string.email_registration_info).setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Skipping submits a null address with the current checkbox state.
					AccountEnterEmailActivity.this.submitEmail(null, getMarketingCheckBox().isChecked());
				}
			}).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
		} else if (FormatUtils.isValidEmail(mail) && super.isValidEmail(mail)) {
			boolean acknowledged = this.getMarketingCheckBox().isChecked();
			DefaultRegistry registry = new DefaultRegistry(this.getContextService());
			registry.putString(RegistryKeys.STORED_EMAIL, mail);
			registry.putBoolean(RegistryKeys.MARKETING_ACK, acknowledged);
            // Consent was just stored, so the stored value now matches the checkbox.
            this.acknowledgedChanged = false;
			this.submitEmail(mail, acknowledged);
		} else {
			super.showRegistrationError();
		}
	}

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("marketing.ack", this.getMarketingCheckBox().isChecked());
        // The flag is worked out at save time by comparing stored consent with the checkbox.
        this.acknowledgedChanged = this.getPreferences().getBoolean(RegistryKeys.MARKETING_ACK) != this.getMarketingCheckBox().isChecked();
        outState.putBoolean("ack.changed", this.acknowledgedChanged);
	}

	public void onEmailsButtonClicked(View view) {
		super.prefillEmail();
	}

    private void submitEmail(final String mail, Boolean isAcceptMarketingInformation) {
		// The address may be null when the user skipped.
		CredentialsJob registrationJob = new CredentialsJob(mail, isAcceptMarketingInformation);

		// Both callbacks are empty, so no outcome of the job is handled here.
		this.getJobExecutor().execute(new NoOpJobListener() {
			@Override
			public void onError(Job job, JobException error) {
			}

			@Override
			public void onResult(Job job, Object reply) {
			}
		}, registrationJob, this);
	}
}
