/*
 * Drives the startup sequence on each service bind. It either shows a pending legacy-data
 * migration result, or checks registration and routes to a registration wizard, a marketing
 * screen, a GPS prompt, or straight on. Paths that complete in this class call the subclass's
 * onProceed, while a declined wizard or email step calls forceClose. Results from the wizard, GPS
 * settings and email screens come back through onActivityResultPostService, and dialog callbacks
 * re-enter launchNextDialog. Dialog buttons are disabled on resume and re-enabled once the service
 * binds, so no choice can be made before then.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.welrira.Flavor;
import com.welrira.RegistrationMode;
import com.welrira.data.LegacyDataRestoreManager;
import com.welrira.geo.GeoUriParts;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.dialogs.BetaVersionDialog;
import com.welrira.ui.activity.dialogs.GPSAvailabilityDialog;
import com.welrira.ui.activity.dialogs.LegacyMigrationDialog;
import com.welrira.ui.activity.marketing.MarketingActivity;
import com.welrira.ui.activity.menus.PostEmailStoredData;
import com.welrira.ui.activity.menus.settings.ServiceCodeActions;
import com.welrira.ui.activity.registration.GhostRegistrationActivity;
import com.welrira.ui.activity.registration.LegacyRegistrationActivity;
import com.welrira.ui.activity.registration.RegistrationNewAccountEmailMarketActivity;
import com.welrira.ui.activity.registration.WizardEntryPointActivity;
import com.welrira.utils.FormatUtils;

import java.util.List;

public abstract class StartupFlowActivity extends CoreActivity implements
        BetaVersionDialog.BetaVersionDialogListener,
        GPSAvailabilityDialog.GPSAvailabilityDialogListener,
        LegacyMigrationDialog.LegacyMigrationDialogListener {

    /**
     * These request codes tell apart the screens started for a result; REQUEST_CODE_WIZARD is also
     * checked before the service binds, to suppress the GPS prompt.
     */
    private static final int REQUEST_CODE_ENTER_EMAIL = 0xb01;
    private static final int REQUEST_CODE_ENABLE_GPS = 0xb02;
    private static final int REQUEST_CODE_WIZARD = 0xb03;
    private static final int REQUEST_CODE_LEGACY = 0xb04;

    private static final String STATE_PROCEED_FIRED = "state.proceed_fired";
    private static final String STATE_DIALOG_SHOWN = "state.dialog.shown";

    private PostEmailStoredData postEmailData;
    private ServiceCodeActions.ServiceCodeEntryData serviceCodeEntry;

    /**
     * Restored from saved state; when true, onResume proceeds at once.
     */
    private boolean dialogIsShown;
    private boolean betaDialogShown;
    private BaseDialog dialog;
    private LegacyDataRestoreManager legacyDataRestoreManager;

    /**
     * Set when the wizard returns, whatever its result, so the GPS prompt is not shown on the same
     * pass.
     */
    private boolean skipGpsCheck = false;

    /**
     * Subclasses can override this to pass a service id to the wizard.
     */
    public java.lang.String getServiceId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Startup counting and the variant migration run before the forwarding check, so they
        // happen even when isForwarded returns true.
        updateAppStartup();
        updateAppVariant();
        if (isForwarded()) {
            return;
        }
        if (savedInstanceState != null) {
            postEmailData = savedInstanceState.getParcelable("post.email.data");
            dialogIsShown = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN);
        }

    }

    /**
     * Moves the app variant marker from the default registry to the persistent one once; after
     * removal the default key is absent, so later calls do nothing. The stored value comes from
     * getAppVariant, not from the old key.
     */
    private void updateAppVariant() {
        DefaultRegistry busPreferences = this.getPreferences();
        PersistentRegistry persistentBusPreferences = this.getPersistentPreferences();
        if (busPreferences.contains(RegistryKeys.APP_VARIANT)) {
            persistentBusPreferences.putString(PersistentRegistryKeys.APP_VARIANT, getAppVariant());
            busPreferences.remove(RegistryKeys.APP_VARIANT);
        }
    }

    @Override
    protected void onResume() {
        // Buttons stay disabled until onServiceBound re-enables them, so a dialog restored on
        // resume can't be answered before the service is ready.
        this.enableFragmentButtons(false);
        if(dialogIsShown) {
            proceedToNextActivity();
        }
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        // Applied again when fragments resume, so dialog fragments resumed at this point are
        // disabled too.
        this.enableFragmentButtons(false);
        super.onResumeFragments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("post.email.data", this.postEmailData);
        outState.putBoolean(STATE_DIALOG_SHOWN, dialogIsShown);
    }

    @Override
    protected boolean onActivityResultPreService(int requestCode, int resultCode, Intent data) {
        // Before binding, the wizard result bypasses the base handling and only sets skipGpsCheck;
        // onActivityResultPostService handles it after the service binds.
        if (requestCode != REQUEST_CODE_WIZARD) {
            super.onActivityResultPreService(requestCode, resultCode, data);
        } else {
            this.skipGpsCheck = true;
        }
        return false;
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        // Both extras are replaced on every result, so a result without them clears the values
        // read through getPostEmailData and getServiceCodeEntry.
        this.postEmailData = data != null ? (PostEmailStoredData) data.getParcelableExtra("post.email.data") : null;
        this.serviceCodeEntry = data != null ? (ServiceCodeActions.ServiceCodeEntryData) data.getParcelableExtra("extra.service.code.data") : null;
        switch (requestCode) {
            case REQUEST_CODE_ENTER_EMAIL:
                // A cancel, or a result without an entered email, calls forceClose.
                if (resultCode == Activity.RESULT_OK && RegistrationNewAccountEmailMarketActivity.hasEmailEntered(data)) {
                    proceedToNextActivity();
                } else {
                    forceClose();
                }
                break;

            case REQUEST_CODE_ENABLE_GPS:
                // Proceeds whatever the user did in the location settings; GPS state is not
                // checked again.
                proceedToNextActivity();
                break;

            case REQUEST_CODE_WIZARD:
                if (resultCode == Activity.RESULT_OK) {
                    // Marks the wizard done in the shared context service before proceeding;
                    // startWizard resets this flag.
                    this.getContextService().wizardState.completed = true;
                    proceedToNextActivity();
                } else {
                    forceClose();
                }
                break;

            default:
                super.onActivityResultPostService(requestCode, resultCode, data);
                break;
        }
    }

    private void proceedToNextActivity() {
        this.onProceed();
    }

    protected abstract void onProceed();

    @Override
    protected void onServiceBound(final boolean bound, final ContextService service) {
        super.onServiceBound(bound, service);
        // Runs on every bind: it flags the startup flow as started in the shared service, keeps
        // the restore manager for launchNextDialog, and re-enables the buttons disabled in
        // onResume.
        service.startupFlow.started = true;
        legacyDataRestoreManager = service.legacyDataRestoreManager;
        enableFragmentButtons(true);
        launchNextDialog(service);
    }

    private void launchNextDialog(@Nullable ContextService service) {
        // A finished or successful restore is reported once. Both flags are cleared before the
        // dialog shows, so its callback, which calls back here, goes on to the registration check.
        if (legacyDataRestoreManager != null && (legacyDataRestoreManager.restoreFinished || legacyDataRestoreManager.restoreStatus)) {
            boolean status = legacyDataRestoreManager.restoreStatus;
            legacyDataRestoreManager.restoreFinished = false;
            legacyDataRestoreManager.restoreStatus = false;
            LegacyMigrationDialog.newInstance(status)
                    .show(getSupportFragmentManager(), "legacy.migration.finished.dialog");
        } else {
            ensureRegisteredAndProceed(service);
        }
    }

    private void enableFragmentButtons(boolean enabled) {
        // A null fragment list is skipped; only BaseDialog fragments backed by an AlertDialog have
        // their three buttons toggled.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseDialog) {
                    Dialog fragmentDialog = ((BaseDialog) fragment).getDialog();
                    if (fragmentDialog instanceof AlertDialog) {
                        AlertDialog alertDialog = (AlertDialog) fragmentDialog;
                        BaseDialog.setViewEnabled(enabled, alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE));
                        BaseDialog.setViewEnabled(enabled, alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
                        BaseDialog.setViewEnabled(enabled, alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL));
                    }
                }
            }
        }
    }

    private void ensureRegisteredAndProceed(@Nullable ContextService service) {
        // A registered user first has any registration email moved from the default registry to
        // the persistent one, so the check below reads it there.
        if (service.registrationManager.isRegistered()) {
            if (this.getPreferences().contains(RegistryKeys.REGISTRATION_EMAIL)) {
                this.getPersistentPreferences().putString(PersistentRegistryKeys.REGISTRATION_EMAIL, this.getPreferences().getString(RegistryKeys.REGISTRATION_EMAIL));
                this.getPreferences().remove(RegistryKeys.REGISTRATION_EMAIL);
            }
            // With standard email registration, a missing stored email or a forced nickname forces
            // registration and restarts the wizard with proceedToLogin set.
            if (RegistrationMode.EMAIL.isStandard && (!getPersistentPreferences().contains(PersistentRegistryKeys.REGISTRATION_EMAIL) || getPreferences().getBoolean(RegistryKeys.FORCE_NICKNAME))) {
                service.registrationManager.setForceRegistration(true);
                this.startWizard(true);
            } else if (GeoUriParts.isGeoUri(getIntent().getData())) {
                proceedToNextActivity();
            } else {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                // The GPS prompt appears only when the wizard hasn't just returned, GPS is off and
                // getResumed() is true; otherwise the flow proceeds.
                if (!skipGpsCheck && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && getResumed()) {
                    new GPSAvailabilityDialog()
                            .show(getSupportFragmentManager(), "gps_availability_dialog");
                } else {
                    proceedToNextActivity();
                }
            }
        } else {
            // An unregistered user with a stored email goes to the wizard with proceedToLogin set;
            // others get marketing once or the plain wizard.
            if (RegistrationMode.EMAIL.isStandard && getPersistentPreferences().contains(PersistentRegistryKeys.REGISTRATION_EMAIL)) {
                startWizard(true);
            } else {
                startWizardOrMarketing();
            }
        }
    }

    private void startWizardOrMarketing() {
        PersistentRegistry persistentPreferences = getPersistentPreferences();
        // The marketing flag is cleared before starting, so marketing screens show at most once
        // until the persistent flag is set again.
        final boolean shouldShowMarketingScreens = persistentPreferences.getBoolean(PersistentRegistryKeys.SHOW_MARKETING_SCREENS);
        if (shouldShowMarketingScreens) {
            persistentPreferences.putBoolean(PersistentRegistryKeys.SHOW_MARKETING_SCREENS, false);
            onMarketingStarted();
            this.startMarketingActivity();
        } else {
            this.startWizard();
        }
    }

    private void startWizard() {
        startWizard(false);
    }

    protected void onMarketingStarted() {
    }

    private void startMarketingActivity() {
        MarketingActivity.start(this);
    }

    private void startWizard(boolean proceedToLogin) {
        // Clears the completion flag; the wizard result handler sets it again on RESULT_OK.
        this.getContextService().wizardState.completed = false;
        String serviceId = getServiceId();
        Class clazz = WizardEntryPointActivity.class;
        Flavor activeFlavor = Flavor.getActive();
        // The flavor picks the wizard class. A null flavor or any other flavor keeps
        // WizardEntryPointActivity. The operator flavours register through the ghost
        // (operator) registration; PLAY's ends in its OAuth step (LegacyRegistrationActivity).
        if (activeFlavor != null) {
            switch (activeFlavor) {
                case PLUS:
                    clazz = GhostRegistrationActivity.class;
                    break;
                case ORANGE:
                    clazz = GhostRegistrationActivity.class;
                    break;
                case TMOBILE_NAVI:
                    clazz = GhostRegistrationActivity.class;
                    break;
                case PLAY:
                    clazz = LegacyRegistrationActivity.class;
                    break;
                default:
                    clazz = WizardEntryPointActivity.class;
            }
        }
        Intent intent = new Intent(this, clazz);
        // The service id extra is added only when it is not empty, while the proceed-to-login flag
        // is always sent.
        if (!FormatUtils.isEmpty(serviceId)) {
            intent.putExtra("service.id", serviceId);
        }
        intent.putExtra("extra.proceed.to.login", proceedToLogin);
        startActivityForResult(intent, REQUEST_CODE_WIZARD);
    }

    @Override
    protected void onPause() {
        if (this.dialog != null) {
            this.dialog.dismissAllowingStateLoss();
        }
        super.onPause();
    }

    protected PostEmailStoredData getPostEmailData() {
        return postEmailData;
    }

    protected ServiceCodeActions.ServiceCodeEntryData getServiceCodeEntry() {
        return serviceCodeEntry;
    }

    @Override
    public void GPSAvailabilityDialogAction(GPSAvailabilityDialog.Button dialogButton) {
        // Positive opens the system location settings, whose result proceeds regardless; negative
        // proceeds at once.
        switch (dialogButton) {
            case POSITIVE:
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_ENABLE_GPS);
                break;
            case NEGATIVE:
                proceedToNextActivity();
                break;
        }
    }

    @Override
    public void betaVersionDialogAction(BetaVersionDialog.Button dialogButton) {
        // Only the positive button continues the flow; other buttons do nothing here.
        switch (dialogButton) {
            case POSITIVE:
                this.launchNextDialog(getContextService());
                break;
        }
    }

    @Override
    public void legacyMigrationDialogAction() {
        this.launchNextDialog(getContextService());
    }

    public boolean onFakeRegistrationChosen(boolean skipRegistration) {
        CoreServiceContext service = getContextService();
        // Without a bound service nothing happens, and false tells the caller the choice was not
        // applied.
        boolean accepted = service != null;
        if (accepted) {
            if (skipRegistration) {
                // Skipping registration registers with fixed values and then proceeds.
                service.registrationManager.register("012345678901234567","0123456789",true);
                this.proceedToNextActivity();
            } else {
                if (RegistrationMode.EMAIL.isStandard && getPersistentPreferences().contains(PersistentRegistryKeys.REGISTRATION_EMAIL)) {
                    this.startWizard(true);
                } else {
                    this.startWizardOrMarketing();
                }
            }
        }
        return accepted;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void updateAppStartup() {
        // The count is read plus one but written only when the default registry allows it, and
        // that permission is then cleared. So a stored 4 becomes 5 once, and later calls leave it
        // at 5 until the flag is set again.
        final int startupCount = this.getPersistentPreferences().getInt(PersistentRegistryKeys.APP_STARTUP_COUNT) + 1;
        final boolean updateStartupsCount = getPreferences().getBoolean(RegistryKeys.CAN_UPDATE_STARTUPS_COUNT);
        if(updateStartupsCount) {
            getPersistentPreferences().putInt(PersistentRegistryKeys.APP_STARTUP_COUNT, startupCount);
            getPreferences().putBoolean(RegistryKeys.CAN_UPDATE_STARTUPS_COUNT, false);
        }
    }

}
