/*
 * Registration screen with no form: it shows a wait cover and starts registration on the first
 * service binding, unless the registration manager already reports one in progress. In standard
 * MSISDN mode it opens a silent Wi‑Fi prompt instead of submitting; otherwise it submits at once.
 * When the response preselects an offer, finishing becomes an optional confirmation dialog
 * followed by a purchase, which ends through the base class. registrationInProgress is set on
 * submit and cleared by restoreWifiOnError; it drives the Back refusal and the retry button.
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrira.RegistrationMode;
import com.welrira.exceptions.JobException;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.PromptSelection;
import com.welrira.net.protocol.objects.ServiceGroup;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.activity.core.WiFiControlSupportActivity;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.ProgressButton;

public class BrandsRegistrationActivity extends BaseRegistrationActivity {

    /**
     * Replaces the base form flag as the source for isJobRunning.
     */
    private boolean registrationInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.brands_registration_wait_cover);

        ((ProgressButton) this.findViewById(R.id.nextButton)).showProgress();
    }

    @Override
    protected void onServiceBound(boolean isFirstBinding, ContextService contextService) {
        super.onServiceBound(isFirstBinding, contextService);
        final boolean inProgress = contextService.registrationManager.isInProgress();

        // A later binding, or one while a registration is running, starts nothing.
        if (isFirstBinding && !inProgress) {
            startRegistration();
        }
    }

    @Override
    protected final void submitRegistration() {
        // The flag and the disabled button come before the request, so Back and the button stay
        // locked while it runs.
        this.registrationInProgress = true;
        ProgressButton continuingButton = (ProgressButton) this.findViewById(R.id.nextButton);
        continuingButton.showProgress();
        continuingButton.setEnabled(false);

        super.submitRegistration();
    }

    @Override
    protected final String getSource() {
        return null;
    }

    protected void startRegistration() {
        boolean standard = RegistrationMode.MSISDN.isStandard;
        boolean showDialog = false;
        // In standard mode only the prompt is opened here, and no request is sent from this
        // method.
        if (standard) {
            WiFiControlSupportActivity.startSilentWifiPrompt(this, this.getString(R.string.do_wifi_disabled));
            showDialog = true;
        }
        if (!showDialog) {
            this.submitRegistration();
        }
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, BrandsRegistrationActivity.class);
        // Request 6144 is the one GhostRegistrationActivity handles to pass this result on.
        activity.startActivityForResult(intent, 6144);
    }

    @Override
    protected final void finishWithResult() {
        // The selection indexes into responseData. For example, groupIndex 1 and offerIndex 0 take
        // elements[1] as a ServiceGroup and its elements[0] as the offer. Without a selection the
        // base finish applies.
        if (this.responseData != null && this.responseData.selection != null) {
            PromptSelection selection = this.responseData.selection;
            ServiceGroup group = (ServiceGroup) this.responseData.elements[selection.groupIndex];
            final ServicePackage offer = (ServicePackage) group.elements[selection.offerIndex];

            String message = selection.message;

            if (FormatUtils.isNotBlank(message)) {
                new NaviAlertDialogBuilder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDialogConfirmed(offer, dialog);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No closes the screen with neither a result nor a purchase.
                            dialog.cancel();
                            BrandsRegistrationActivity.this.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
            } else {
                // A blank message buys the offer without asking.
                this.startServicePurchase(offer);
            }
        } else {
            super.finishWithResult();
        }
    }

    final void onDialogConfirmed(ServicePackage offer, DialogInterface dialog) {
        dialog.dismiss();
        this.startServicePurchase(offer);
    }

    @Override
    protected final boolean isJobRunning() {
        return this.registrationInProgress;
    }

    @Override
    protected final void restoreWifiOnError(JobException e) {
        CoreServiceContext contextService = this.getContextService();

        // Without a bound service nothing is reset and the base Wi‑Fi step is skipped.
        if (contextService == null) {
            return;
        }

        // The manager is reset and the button shows continue, so onNext can start registration
        // again.
        contextService.registrationManager.reset();

        ProgressButton continuingButton = (ProgressButton) this.findViewById(R.id.nextButton);
        continuingButton.setInProgress(false);
        continuingButton.setText(R.string.do_continue);

        this.registrationInProgress = false;

        super.restoreWifiOnError(e);
    }

    /**
     * Click handler for the retry button.
     */
    public void onNext(View v) {
        this.startRegistration();
    }

    @Override
    protected final void onPurchaseSucceeded(ServicePackage servicePackage, String code, boolean isSmsService) {
        // Reports a successful purchase with its code; the second argument is null.
        this.showPurchaseResult(servicePackage, null, true, code, isSmsService);
    }

    @Override
    protected final boolean isSmsPurchaseSupported() {
        return true;
    }

}
