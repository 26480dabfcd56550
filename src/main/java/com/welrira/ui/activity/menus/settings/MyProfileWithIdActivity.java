/*
 * Shows the user's id and stored e-mail address in a profile form, lets the user pick or type a
 * new address, and on back press stores it and sends it to the server before closing. loadModel
 * reads the id, the address and the verified flag, then starts an EmptyRequestJob. The handler
 * from getCallback takes the form URI from the result into model and calls updateView, which fills
 * the fields and locks the e-mail controls when the address is verified. onChanged keeps email and
 * the lock in step with preference changes while the activity is registered as a listener.
 * onSaveInstanceState and onCreate carry the state across recreation, so a restored model skips
 * the progress view.
 */
package com.welrira.ui.activity.menus.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.CredentialsJob;
import com.welrira.jobs.EmptyRequestJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.ObjectNameRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.MmMessageRequest;
import com.welrira.net.protocol.messages.PersonalDataFormRequest;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.CredentialStore;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PreferenceStore;
import com.welrira.settings.RegistryKey;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.AccountUtils;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.ProgressButton;

public class MyProfileWithIdActivity extends ProfileBaseActivity<String> implements PreferenceStore.Listener, JobListener {
    /**
     * Account names from AccountUtils, filled only when onServiceBound runs with run true; the
     * picker button is hidden there when the array is null or empty.
     */
    String[] emails;
    private String userId;
    private String email;
    private boolean emailVerified;
    /**
     * Set in onChanged when the stored verified flag differs from emailVerified; while it is true,
     * validateInput leaves email alone instead of copying the field text into it.
     */
    private boolean emailChanged;
    /**
     * Client config from the bound service; onRemindCredentials does nothing while it is null.
     */
    private ClientConfig userCredentials;

    @Override
    public final void onChanged(PreferenceStore preferences, RegistryKey key) {
        // The casts rely on this listener being added to the DefaultRegistry from getPreferences,
        // as onServiceBound does, whose keys are RegistryKeys.
        RegistryKeys storedKey = (RegistryKeys) key;
        DefaultRegistry registry = (DefaultRegistry) preferences;

        if (RegistryKeys.STORED_EMAIL.equals(storedKey)) {
            email = registry.getString(RegistryKeys.STORED_EMAIL);

            TextView emailView = (TextView) this.findViewById(R.id.profileEmail);
            String emailViewContent = emailView.getText().toString();

            // The field is filled only when it is empty, so a stored-address change never
            // overwrites text the user has already typed.
            if (emailViewContent.length() == 0) {
                emailView.setText(email);
            }
        }

        if (RegistryKeys.STORED_EMAIL_VERIFIED.equals(storedKey)) {
            boolean verified = registry.getBoolean(storedKey);
            // A switch to unverified unlocks the controls and adopts the new flag at once. A
            // switch to verified only leaves emailChanged true, so the lock and emailVerified stay
            // as they were.
            this.emailChanged = (this.emailVerified != verified);

            if (this.emailChanged && !verified) {
                setEmailLocked(verified);

                this.emailVerified = verified;
                this.emailChanged = false;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads back exactly the keys onSaveInstanceState writes; on a first start model stays
        // null.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("extra.id");
            email = savedInstanceState.getString("extra.email");
            emailVerified = savedInstanceState.getBoolean("extra.email_verified");
            model = savedInstanceState.getString("data");
        }

        this.setContentView(R.layout.my_profile_with_id);

        formView = findViewById(R.id.profileBody);
        progressButton = (ProgressButton) findViewById(R.id.profileProgress);

        // With no restored model the progress view stays up until the form job's result sets model
        // and calls updateView.
        if (model == null) {
            this.showProgress();
        } else {
            updateView();
        }
    }

    @Override
    protected void onServiceBound(final boolean run, final ContextService service) {
        super.onServiceBound(run, service);

        // Refreshed on every bind, so onRemindCredentials uses the latest config.
        this.userCredentials = service.getClientConfig();

        if (run) {
            emails = AccountUtils.getGoogleAccountNames(this);

            // Hiding the button keeps onEmailsButtonClicked from being reached when there are no
            // account names to offer.
            if ((emails == null) || (emails.length <= 0)) {
                View button = findViewById(R.id.emailsButton);

                button.setVisibility(View.GONE);
            }
        }

        // The preference listener is added only when the activity is already resumed at bind time.
        if (this.getResumed()) {
            this.getPreferences().addListener((PreferenceStore.Listener) this);
        }
    }

    @Override
    protected final void updateView() {
        // Hides the progress button, shows the form, writes userId, email and the lock state, and
        // then hands the form URI in model to setupPersonalDataRequest.
        final String profile = model;
        progressButton.setVisibility(View.GONE);
        progressButton.hideProgress();
        formView.setVisibility(View.VISIBLE);

        TextView userField = ((TextView) findViewById(R.id.user_id));
        userField.setText(this.userId);

        setEmail(email);

        setEmailLocked(this.emailVerified);

        setupPersonalDataRequest(profile);
    }

    /**
     * true disables both the text field and the account picker button, so a verified address
     * cannot be edited; false enables both.
     */
    private void setEmailLocked(boolean fixed) {
        findViewById(R.id.profileEmail).setEnabled(!fixed);
        findViewById(R.id.emailsButton).setEnabled(!fixed);
    }

    @Override
    public void onBackPressed() {
        // super is not called: validateInput captures the typed address, and submitEmail then
        // either sends it or finishes the activity itself.
        checkMainThread();
        validateInput();
        this.submitEmail();
    }

    @Override
    protected final void validateInput() {
        checkMainThread();

        // Skipped while emailChanged is set, so a pending verification change keeps the address
        // already held in email.
        if (!this.emailChanged) {
            this.email = ((TextView) this.findViewById(R.id.profileEmail)).getText().toString();
        }
    }

    @Override
    protected final void loadModel() {
        // Progress is shown even when no service context is bound yet, in which case loading stops
        // at the next check.
        this.showProgress();

        CoreServiceContext serviceContext = getContextService();
        if (serviceContext == null) {
            return;
        }

        CredentialStore credentialStore = serviceContext.credentialStore;
        this.userId = (credentialStore != null) ? credentialStore.password : null;

        DefaultRegistry preferences = this.getPreferences();

        this.email = preferences.getString(RegistryKeys.STORED_EMAIL);
        this.emailVerified = preferences.getBoolean(RegistryKeys.STORED_EMAIL_VERIFIED);

        // The job's outcome reaches the handler returned by getCallback, whose onResult sets model
        // and redraws.
        getJobExecutor().execute(new EmptyRequestJob(), this);
    }

    private void submitEmail() {
        final DefaultRegistry preferences = this.getPreferences();

        // True only for a non-blank, valid address that differs from the stored one. An unchanged,
        // blank or invalid field gives false.
        boolean scheduleEmailChange = FormatUtils.isNotBlank(this.email) && !this.email.equals(preferences.getString(RegistryKeys.STORED_EMAIL)) && FormatUtils.isValidEmail(this.email);

        // The verified flag is written as true whenever a new address is scheduled, even if it was
        // false before.
        preferences.putBoolean(RegistryKeys.STORED_EMAIL_VERIFIED, this.emailVerified || scheduleEmailChange);

        if (scheduleEmailChange) {
            preferences.putString(RegistryKeys.STORED_EMAIL, this.email);
        } else {
            // Clearing email makes the blank check below fail, so an unchanged or invalid address
            // closes the activity without a network call.
            this.email = null;
        }

        if (FormatUtils.isNotBlank(this.email)) {
            // The job carries the new address together with the stored MARKETING_ACK flag.
            final CredentialsJob job = new CredentialsJob(this.email, preferences.getBoolean(RegistryKeys.MARKETING_ACK));

            getJobExecutor().execute(new SaveCallback() {
                @Override
                public final void onResult(final Job finishedJob, final Object result) {
                    CredentialsJob job = (CredentialsJob) finishedJob;
                    MmMessageRequest response = (MmMessageRequest) result;

                    // A non-blank server message goes to showMessage; a null or blank one falls
                    // back to SaveCallback's own result handling.
                    if ((response != null) && FormatUtils.isNotBlank(response.getMsg())) {
                        showMessage(response.getMsg());
                    } else {
                        super.onResult(job, response);
                    }
                }
            }, job, R.string.please_wait, this);
        } else {
            this.finish();
        }
    }

    /**
     * Checks run in this order: a blank field shows an alert with only an OK button, a missing
     * client config does nothing, a valid address starts an ObjectNameRequestJob with that config,
     * and anything else shows a short toast.
     */
    public void onRemindCredentials(final View v) {
        EditText emailTextView = (EditText) this.findViewById(R.id.profileEmail);
        final String email = emailTextView.getText().toString();

        if (FormatUtils.isBlank(emailTextView.getText())) {
            new NaviAlertDialogBuilder(this).setMessage(R.string.password_recovery_no_email_address).setCancelable(false).setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss()).show();
        } else if (this.userCredentials == null) {
            return;
        } else
            if (FormatUtils.isValidEmail(email)) {
                this.getJobExecutor().execute(new JobCallbackActivity() {
                    @Override
                    public final void onError(Job job, JobException error) {
                        ObjectNameRequestJob request = (ObjectNameRequestJob) job;

                        // Only remote errors carrying errno 63 get the special message, preferring
                        // the server's localized text over the local string; every other error
                        // goes to the default handling.
                        if (error instanceof RemoteServiceException) {
                            ErrorResponse response = ((RemoteServiceException) error).protocolError;

                            // 63: the e-mail address has to be verified first
                            if (response.getErrno() == 63) {
                                String message = response.getLocMsg();
                                showMessage((message != null) ? message : MyProfileWithIdActivity.this.getString(R.string.email_verification_necessary));
                                return;
                            }
                        }

                        super.onError(request, error);
                    }

                    @Override
                    public final void onResult(Job job, Object result) {
                        // The result object is ignored; a finished job alone counts as success.
                        MyProfileWithIdActivity.this.showMessage(MyProfileWithIdActivity.this.getString(R.string.password_recovery_succeed));
                    }
                }, new ObjectNameRequestJob(email, this.userCredentials), R.string.remind_password_sending, this);
            } else {
                Toast.makeText(this, R.string.email_registration_error, Toast.LENGTH_SHORT).show();
            }
    }

    final void showMessage(String message) {
        new NaviAlertDialogBuilder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DismissAndFinishListener(this))
                .show();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // validateInput runs first, so the text now in the field is saved as email unless
        // emailChanged is set.
        validateInput();
        outState.putString("extra.id", this.userId);
        outState.putBoolean("extra.email_verified", this.emailVerified);
        outState.putString("extra.email", this.email);
        outState.putString("data", this.model);

        super.onSaveInstanceState(outState);
    }

    public void onEmailsButtonClicked(View v) {
        TextView email = (TextView) findViewById(R.id.profileEmail);

        // One account name fills the field directly; two or more open a chooser that writes the
        // picked name into the same field.
        if (emails.length == 1) {
            email.setText(emails[0]);
        } else if (emails.length > 1) {
            new NaviAlertDialogBuilder(this).setTitle(R.string.choose_email).setItems(emails, new SetTextFromArrayListener(this, email)).show();
        }
    }

    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T job) {
        // The same handler is returned for every job. onResult reads the result as a
        // PersonalDataFormRequest and stores its form URI as model before redrawing on the main
        // thread.
        return (JobOutcomeCallback<V, T>) new JobOutcomeCallback() {
            @Override
            public final void onResult(final Job job, final Object result) {
                PersonalDataFormRequest request = (PersonalDataFormRequest) result;

                checkMainThread();
                model = request.getFormUri();
                updateView();
            }

            @Override
            public final void onComplete(final Job job) {
                hideProgress();
            }

            @Override
            public final void onError(final Job job, final JobException error) {
                // Only remote errors reach the user, as a long toast; progress is hidden for every
                // error.
                if (error instanceof RemoteServiceException) {
                    Toast.makeText(MyProfileWithIdActivity.this, error.getUserMessage(MyProfileWithIdActivity.this.getResources()), Toast.LENGTH_LONG).show();
                }

                hideProgress();
            }
        };
    }

    @Override
    public final <V, T extends Job<V>> void onJobStarted(final String message, final boolean error, final T job) {
        // Every job start brings back the progress view, whatever the message or error flag.
        this.showProgress();
    }

    @Override
    protected final void onContextServiceBound(final ContextService service) {
        // Pairs with removeRequester in onPause, so this activity is attached to the runner again
        // after each bind.
        service.jobRunner.resumeRequest(this, true);
    }

    @Override
    protected void onPause() {
        JobRunner executor = getJobExecutor();
        if (executor != null) {
            executor.removeRequester(this);
        }

        super.onPause();
    }
}
