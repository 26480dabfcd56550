/*
 * Shared base for registration screens. It tracks which form fields show errors, locks the form
 * while a request runs, and builds a RegistrationJob from tokens kept in preferences. The job's
 * callback stores the returned credentials and ids, fills resultIntent, and then runs a
 * PostRegistrationJob. That job's callback may show dialogMessage before continuing. Continuing
 * first starts the Wi‑Fi enable screen for request 773 when restoreWifi is set. The 773 result
 * clears the flag and comes back here to finish with a copy of resultIntent. Subclasses shape the
 * request through the protected getters and hooks, and the purchase and permission outcomes also
 * end in finishRegistration.
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welrira.AppConfig;
import com.welrira.exceptions.JobException;
import com.welrira.gcm.GcmRegistration;
import com.welrira.jobs.Job;
import com.welrira.jobs.PostRegistrationJob;
import com.welrira.jobs.RegistrationJob;
import com.welrira.jobs.NetworkJob;
import com.welrira.legacy.R;
import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.messages.LoginRequest;
import com.welrira.net.protocol.objects.GreetingMessage;
import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.net.protocol.objects.ServiceCodeData;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.net.xcg.XcgConfig;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.IntentAction;
import com.welrira.services.notifications.OfflineNotificationManager;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.PaymentSupportedActivity;
import com.welrira.ui.activity.core.WiFiControlSupportActivity;
import com.welrira.ui.activity.core.BaseActivity.FacebookEventLogger;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.ui.activity.menus.PostEmailStoredData;
import com.welrira.ui.activity.menus.settings.ServiceCodeActions;
import com.welrira.ui.activity.misc.UserWelcomeActivity;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.jobs.UiAsyncTask;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.StorageCompressor;
import com.welrira.utils.connectivity.ConnectivityMonitor;
import com.welrira.view.ErrorDisplay;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.ProgressButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseRegistrationActivity extends PaymentSupportedActivity implements RegistrationOptionsSource, JobListener {

    /**
     * Compressed token set taken from preferences when registration succeeds; the preference
     * itself is removed at the same moment.
     */
    protected String authTokenSet = null;
    /**
     * Packages offered by the server, set from a successful login response; subclasses read it
     * when finishing.
     */
    protected OrderPrompt responseData;
    /**
     * Built on each success and kept in saved state; finishRegistration returns a copy of it as
     * the activity result.
     */
    protected Intent resultIntent;

    /**
     * Server message shown in a dialog after the post-registration job; a blank one means continue
     * straight on.
     */
    String dialogMessage;
    /**
     * Id and password from the login response, kept in saved state so they survive recreation.
     */
    String password;
    String registrationId;

    /**
     * When true, continuing or failing opens the Wi‑Fi enable screen. It is set only by a
     * RESULT_OK in handlePendingServiceResult and cleared by the 773 result.
     */
    private volatile boolean restoreWifi;
    /**
     * Supplies the options that getOptions returns.
     */
    BaseEmailRegistrationActivity.EmailHelper formValues;

    protected SoftKeyboardListener keyboard;

    /**
     * Set while the form's request runs: the inputs are locked and Back is refused.
     */
    private boolean inProgress;

    /**
     * Ids of the fields that show an error now, so that resetErrors clears them all.
     */
    private final Set<Integer> errorFields = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // formValues backs getOptions, so it exists before any spinner is bound.
        this.formValues = new BaseEmailRegistrationActivity.EmailHelper(this);
        this.keyboard = new SoftKeyboardListener(this);
    }

    /**
     * Builds the form once its layout is set; subclasses add their fields' listeners.
     */
    protected void setupViews() {
    }

    /**
     * Shows the message under the field (a DrawableTextInputLayout or EditableSpinner); null
     * clears it.
     */
    protected final void setFieldError(int fieldId, String message) {
        ((ErrorDisplay) this.findViewById(fieldId)).setErrorMessage(message);
        // The set mirrors what is shown, so resetErrors knows which fields to clear; adding the
        // same field twice keeps one entry.
        if (message != null) {
            this.errorFields.add(fieldId);
        } else {
            this.errorFields.remove(fieldId);
        }
    }

    /**
     * Resolves the string resource and shows it the same way as setFieldError.
     */
    protected final void setFieldErrorResource(int fieldId, int messageId) {
        this.setFieldError(fieldId, this.getString(messageId));
    }

    protected final void resetErrors() {
        // Iterates over a copy because setFieldError(id, null) removes ids from errorFields during
        // the loop, which would break iteration over the live set.
        for (Integer fieldId : new ArrayList<>(this.errorFields)) {
            this.setFieldError(fieldId, null);
        }
    }

    /**
     * Locks the form while its request runs: the forward button shows progress and the extra
     * views are disabled.
     */
    protected void setInProgress(boolean inProgress) {
        // Stored first, so isJobRunning and the Back refusal see the new state even when there is
        // no ProgressButton.
        this.inProgress = inProgress;
        View forward = this.findViewById(R.id.forward_button);
        // The instanceof check also covers layouts without forward_button, where findViewById
        // returns null.
        if (forward instanceof ProgressButton) {
            if (inProgress) {
                ((ProgressButton) forward).showProgress();
            } else {
                ((ProgressButton) forward).hideProgress();
            }
        }
        // Null, the default from getAdditionalViews, means there is nothing extra to toggle.
        List<View> views = this.getAdditionalViews();
        if (views != null) {
            for (View view : views) {
                view.setEnabled(!inProgress);
            }
        }
    }

    /**
     * Views besides the form's fields that are disabled while the request runs.
     */
    protected List<View> getAdditionalViews() {
        return null;
    }

    /**
     * Collects the tokens and subclass values, starts the RegistrationJob with this activity as
     * requester, and records the request event. The outcome is handled by the callback from
     * getCallback.
     */
    protected void submitRegistration() {
        ContextService contextService = this.getContextService();

        DefaultRegistry registry = this.getPreferences();

        String ssoToken;
        // A missing key becomes null, so the terms choice below can test for absence.
        if (registry.contains(RegistryKeys.SSO_TOKEN)) {
            ssoToken = registry.getString(RegistryKeys.SSO_TOKEN);
        } else {
            ssoToken = null;
        }

        String googlePlayToken;
        if (registry.contains(RegistryKeys.OAUTH_PLAY_TOKEN)) {
            googlePlayToken = registry.getString(RegistryKeys.OAUTH_PLAY_TOKEN);
        } else {
            googlePlayToken = null;
        }

        // Example: with only a Play token stored, the terms carry a null SSO token; with neither
        // token stored, no terms are sent.
        ServiceTerms terms = ssoToken != null || googlePlayToken != null ? new ServiceTerms(ssoToken, googlePlayToken) : null;

        // A stored auth token set overrides the terms above. If it decompresses to a holder, its
        // bundle builds the terms; otherwise terms become null even when tokens were found.
        if (registry.contains(RegistryKeys.AUTH_TOKEN_SET)) {
            StorageHolder holder = StorageCompressor.fromCompressed(registry.getString(RegistryKeys.AUTH_TOKEN_SET));

            if (holder != null) {
                terms = new ServiceTerms(holder.getBundle());
            } else {
                terms = null;
            }
        }

        String salesManGoToken = registry.getString(RegistryKeys.SALESMANAGO_REFERRER);
        // Optional service id passed by the launching intent under service.id.
        String serviceId = this.getIntent().getStringExtra("service.id");

        // Most values come from the overridable getters below, which default to null or false.
        RegistrationJob registrationJob = new RegistrationJob(contextService.getClientConfig(), this.getSource(), this.getRegistrationDeviceId(),
            terms, contextService.session.settings, salesManGoToken, this.getLanguage(), serviceId,
            this.getReferrerCode(), this.isPromoEnabled(), this.getPromoFlag(), null, ConnectivityMonitor.getConnectionType(this));

        // This activity is the requester, so results arrive through getCallback below.
        this.getJobExecutor().execute(registrationJob, this);
        trackAction(Action.USER_CREATION_REQUESTED);
    }

    /**
     * Subclass hooks: each default sends no value for its part of the request.
     */
    protected String getRegistrationDeviceId() {
        return null;
    }

    protected String getLanguage() {
        return null;
    }

    protected String getSource() {
        return null;
    }

    protected String getReferrerCode() {
        return null;
    }

    protected boolean isPromoEnabled() {
        return false;
    }

    protected Boolean getPromoFlag() {
        return null;
    }

    /**
     * Drives onBackPressed; subclasses that track progress in another way override it.
     */
    protected boolean isJobRunning() {
        return this.inProgress;
    }

    @Override
    protected void onServiceBound(boolean isFirstBinding, ContextService contextService) {
        super.onServiceBound(isFirstBinding, contextService);
        // Runs on every binding, not only the first.
        GcmRegistration.forceRegistration(this);
    }

    @Override
    protected void onPause() {
        // Detaches this activity as requester while paused; the executor can be absent, hence the
        // null check.
        super.onPause();
        JobRunner jobExecutor = this.getJobExecutor();

        if (null != jobExecutor) {
            jobExecutor.removeRequester(this);
        }
    }

    /**
     * Returns a copy of resultIntent as RESULT_OK, sends the POST_REGISTRATION action, records the
     * first run and closes.
     */
    protected void finishRegistration() {
        this.setResult(Activity.RESULT_OK, new Intent(this.resultIntent));
        IntentAction.POST_REGISTRATION.send(this);
        OfflineNotificationManager.recordFirstRun(this);
        this.finish();
    }

    protected void finishWithResult() {
        this.finishRegistration();
    }

    /**
     * With restoreWifi set, the Wi‑Fi screen opens for request 773 and finishing waits for its
     * result; otherwise the activity finishes at once.
     */
    private void continueAfterWifi() {
        if (this.restoreWifi) {
            WiFiControlSupportActivity.startWifiEnableForResult(this, 773, true);
        } else {
            this.finishWithResult();
        }
    }

    /**
     * Chooses the outcome handler by job type. A RegistrationJob gets the result handler below, a
     * PostRegistrationJob gets the dialog step, and any other job goes to the parent.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
        if (job instanceof RegistrationJob) {
            // The double cast fits the raw anonymous callback to the caller's generic types.
            return (JobOutcomeCallback<V, T>) (JobOutcomeCallback) new JobCallbackActivity(true) {
                @Override
                public void onResult(Job job, Object result) {
                    RegistrationJob registrationJob = (RegistrationJob) job;
                    LoginRequest loginRequest = (LoginRequest) result;

                    try {
                        // The job's login is stored as the registration email before the response
                        // is read.
                        getPersistentPreferences().putString(PersistentRegistryKeys.REGISTRATION_EMAIL, registrationJob.login);

                        // The token set moves out of preferences into authTokenSet, so a later
                        // submitRegistration builds terms from the SSO and Play tokens alone.
                        authTokenSet = getPreferences().getString(RegistryKeys.AUTH_TOKEN_SET);
                        getPreferences().remove(RegistryKeys.AUTH_TOKEN_SET);

                        registrationId = loginRequest.getId();
                        password = loginRequest.getPassword();
                        String cert = loginRequest.getCert();

                        // An id different from the one stored last means another account: both
                        // reset flags are set and, with a bound service, user storage is cleared.
                        // Example: stored A and new B gives true; the same id gives false and
                        // nothing is reset.
                        boolean dataToReset = !registrationId.equals(
                            getPersistentPreferences().getString(PersistentRegistryKeys.REGISTRATION_ID));
                        getPreferences().putBoolean(RegistryKeys.SHOULD_RESET_USER_DATA, dataToReset);
                        getPreferences().putBoolean(RegistryKeys.SHOULD_RESET_NAVIMESSAGES, dataToReset);
                        // Stored after the comparison, so the next registration compares against
                        // this id.
                        getPersistentPreferences().putString(PersistentRegistryKeys.REGISTRATION_ID, registrationId);

                        CoreServiceContext contextService = getContextService();

                        if (contextService != null && dataToReset) {
                            contextService.session.getUserData().storage.clear();
                        }

                        // Success needs a bound service and saved credentials. On failure only a
                        // toast appears, and neither resultIntent nor the post-registration job is
                        // set up.
                        boolean success = contextService != null
                            && contextService.registrationManager.saveCredentials(cert, registrationId, false);

                        if (success) {
                            String xcgUrl = loginRequest.getXcgUrl();
                            // A null XCG URL leaves the current setting alone.
                            if (xcgUrl != null) {
                                XcgConfig.setUrl(xcgUrl);
                            }

                            contextService.remoteMonitor.onRegistered();

                            getPreferences().putBoolean(RegistryKeys.SHOW_WHATS_NEW_DIALOG, false);

                            // The startup count starts at one and the map entry count at zero.
                            getPersistentPreferences().putInt(PersistentRegistryKeys.APP_STARTUP_COUNT, 1);
                            getPersistentPreferences().putInt(PersistentRegistryKeys.MAP_ENTRY_COUNT, 0);

                            responseData = loginRequest.getAvailablePackages();

                            if (isFacebookSupported()) {
                                new FacebookEventLogger(BaseRegistrationActivity.this).logRegistrationComplete();
                            }

                            if (AppConfig.nicknamesEnabled) {
                                getPersistentPreferences().putBoolean(PersistentRegistryKeys.FIRST_NICKNAME_PROMPT_SHOWN, false);
                            }

                            getPreferences().remove(RegistryKeys.FORCE_NICKNAME);

                            // A fresh intent on each success, so extras from an earlier attempt
                            // are not carried over.
                            resultIntent = new Intent();
                            resultIntent.putExtra("result.email_entered", true);

                            // Only a definite answer from the server changes the verify-email
                            // flag; null leaves it as it was.
                            if (loginRequest.isConfirmationEmailSent() != null) {
                                getPreferences().putBoolean(RegistryKeys.SHOW_VERIFY_EMAIL_DIALOG, loginRequest.isConfirmationEmailSent());
                            }

                            Boolean isUserInfoMmBuy = loginRequest.isUserInfoMmBuy();
                            // A null buy flag counts as false.
                            PostEmailStoredData stored = new PostEmailStoredData(
                                loginRequest.getUserInfoMmMessage(), isUserInfoMmBuy != null && isUserInfoMmBuy);
                            resultIntent.putExtra("post.email.data", stored);

                            ServiceCodeData serviceCodeData = loginRequest.getServiceCodeData();

                            if (null != serviceCodeData) {
                                ServiceCodeActions.ServiceCodeEntryData data = new ServiceCodeActions.ServiceCodeEntryData(serviceCodeData);
                                resultIntent.putExtra("extra.service.code.data", data);
                            }

                            // Read now and shown once PostRegistrationJob finishes.
                            dialogMessage = loginRequest.getUserInfoMessage();
                            GreetingMessage message = loginRequest.getGreetingData();

                            if (message != null) {
                                UserWelcomeActivity.putWelcomeMessage(resultIntent, message);
                            }

                            // The subclass hook runs with the filled intent before the
                            // post-registration job starts, so it can still add extras.
                            onRegistrationResultReady(resultIntent, loginRequest);

                            JobRunner jobExecutor = getJobExecutor();

                            // Without an executor the post-registration job never runs, so neither
                            // the dialog nor continueRegistration is reached from here.
                            if (null != jobExecutor) {
                                jobExecutor.execute(new PostRegistrationJob(), BaseRegistrationActivity.this);
                            }
                            trackAction(Action.REGISTRATION_SUCCESSFUL);
                        } else {
                            Toast.makeText(BaseRegistrationActivity.this, getString(R.string.error_saving_registration_data),
                                Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any failure while storing the result restores Wi‑Fi when restoreWifi is
                        // set, and the exception then propagates.
                        restoreWifiOnError(null);
                        throw e;
                    }
                }

                @Override
                public void onComplete(Job job) {
                    super.onComplete((RegistrationJob) job);

                    // After the parent's completion handling, Wi‑Fi restoring runs with no error.
                    restoreWifiOnError(null);
                }

                @Override
                public void onError(Job job, JobException e) {
                    RegistrationJob registrationJob = (RegistrationJob) job;

                    // A subclass returns true from handleJobError to replace the parent's error
                    // handling; Wi‑Fi restoring follows either way.
                    if (!handleJobError(e)) {
                        super.onError(registrationJob, e);
                    }

                    restoreWifiOnError(e);
                }
            };
        } else if (job instanceof PostRegistrationJob) {
            return (JobOutcomeCallback<V, T>) (JobOutcomeCallback) new UiAsyncTask<Void, NetworkJob<Void>>() {
                @Override
                public void onFinished() {
                    // A non-blank message waits for OK in a non-cancelable dialog; otherwise
                    // continuing starts at once.
                    if (FormatUtils.isNotBlank(dialogMessage)) {
                        new NaviAlertDialogBuilder(BaseRegistrationActivity.this)
                            .setMessage(dialogMessage)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onConfirm(dialog);
                                }
                            })
                            .setCancelable(false)
                            .show();
                    } else {
                        continueRegistration();
                    }
                }

                void onConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    continueRegistration();
                }
            };
        }

        return super.getCallback(job);
    }

    /**
     * The default lets the parent callback report every error.
     */
    protected boolean handleJobError(JobException e) {
        return false;
    }

    /**
     * Final entry point after the post-registration step; subclasses change how registration ends
     * through finishWithResult instead.
     */
    protected final void continueRegistration() {
        this.continueAfterWifi();
    }

    /**
     * Uses request 774, whose result is ignored, so nothing finishes afterwards; the base version
     * does not look at the error.
     */
    protected void restoreWifiOnError(JobException e) {
        if (this.restoreWifi) {
            WiFiControlSupportActivity.startWifiEnableForResult(this, 774, true);
        }
    }

    protected void onRegistrationResultReady(Intent resultData, LoginRequest loginRequest) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the id, password, Wi‑Fi flag and result intent across recreation, so a 773 result
        // arriving later can still finish with the right data.
        outState.putString("state.id", this.registrationId);
        outState.putString("state.pass", this.password);
        outState.putBoolean("restore.wifi", this.restoreWifi);
        outState.putParcelable("reg.intent", this.resultIntent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.registrationId = savedInstanceState.getString("state.id");
        this.password = savedInstanceState.getString("state.pass");
        this.restoreWifi = savedInstanceState.getBoolean("restore.wifi");
        this.resultIntent = savedInstanceState.getParcelable("reg.intent");


    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 772:
                this.handlePendingServiceResult(resultCode, data);
                break;
            case 773:
                // Clearing the flag before calling continueAfterWifi again makes the second pass
                // finish instead of reopening the Wi‑Fi screen.
                this.restoreWifi = false;
                this.continueAfterWifi();
                break;
            // A 774 result needs no follow-up.
            case 774:
                break;
            default:
                super.onActivityResultPostService(requestCode, resultCode, data);
        }
    }

    /**
     * RESULT_OK, RESULT_CANCELED and 3 go on to submit; any other code finishes the activity. Only
     * RESULT_OK sets restoreWifi: RESULT_CANCELED submits with it false, so a success later
     * finishes without the Wi‑Fi screen.
     */
    protected void handlePendingServiceResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
            case Activity.RESULT_CANCELED:
            case 3:
                break;
            default:
                this.finish();
                return;
        }

        this.restoreWifi = resultCode == RESULT_OK;
        this.submitRegistration();
    }

    /**
     * Sends a registration-category event with the given action and no label.
     */
    protected final void trackAction(Action action) {
        new EventTracker(this.getApplication())
            .withCategory(Category.REGISTRATION)
            .withAction(action)
            .send2();
    }

    @Override
    public final String[] getOptions() {
        return this.formValues.getOptions();
    }

    @Override
    protected final void onPermissionDenied() {
        super.onPermissionDenied();
        this.finishRegistration();
    }

    @Override
    protected final void onServicePurchased() {
        super.onServicePurchased();
        this.finishRegistration();
    }

    @Override
    protected final void onPurchaseFailed(ServicePackage servicePackage, Integer errorCode, String message) {
        super.onPurchaseFailed(servicePackage, errorCode, message);
        this.finishRegistration();
    }

    @Override
    public <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
    }

    @Override
    public void onBackPressed() {
        // Back is refused with a toast while isJobRunning is true; otherwise a go-back event is
        // tracked before leaving.
        if (this.isJobRunning()) {
            Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
        } else {
            new EventTracker(this.getApplication())
                .withCategory(Category.REGISTRATION)
                .withAction(Action.FILL_DATA_SCREEN)
                .withLabel(Label.GO_BACK)
                .send2();

            super.onBackPressed();
        }
    }

    @Override
    protected final void onPurchaseResultReady(boolean success, ServicePackage servicePackage, String message, boolean isSmsService) {
        // Calls the parent's succeeded and failed handlers directly. This bypasses the final
        // onPurchaseFailed here, which finishes, and any subclass onPurchaseSucceeded. A failure
        // passes a null error code.
        if (success) {
            super.onPurchaseSucceeded(servicePackage, message, isSmsService);
        } else {
            super.onPurchaseFailed(servicePackage, null, message);
        }
    }
}
