package com.welrira.ui.activity.core;

import android.app.Activity;

import com.welrira.jobs.GetCTEULAJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.ObjectRequestJob;
import com.welrira.jobs.SimpleRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.EulaResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.dialogs.RegulationsDialog;
import com.welrira.ui.activity.registration.RegistrationAction;
import com.welrira.utils.DataChunkParcelable;

/**
 * Regulations shown in dialogs before a regulated service is bought. The service travels in
 * "extra.service" and comes back in the result intent, so the caller can go on with the purchase
 * when the result is OK.
 */
public class DialogRegulatoryActivity extends RegulatoryDialogActivity {

    @Override
    protected final void onAccepted(String absolutePath) {
        finishWithResult(Activity.RESULT_OK);
    }

    @Override
    protected final void startEulaJob(GetCTEULAJob.ResultType type) {
        // The job still runs without a bound service; it then has no client config.
        ClientConfig clientConfig = null;
        final ContextService contextService = getContextService();
        if (contextService != null) {
            clientConfig = contextService.getClientConfig();
        }
        getJobExecutor().executeWithDialog(new ObjectRequestJob(clientConfig), this, this, getString(R.string.please_wait));
    }

    /**
     * The link shows the EULA text in a closable dialog.
     */
    @Override
    protected final void openEulaLink() {
        if (getJobExecutor() != null && getContextService() != null) {
            getJobExecutor().execute(new JobCallbackActivity<EulaResponse, Job<EulaResponse>>(true) {
                @Override
                public final void onResult(Job<EulaResponse> job, EulaResponse result) {
                    if (!getResumed()) return;
                    RegulationsDialog.createClosable(result.getText())
                            .show(getSupportFragmentManager(), "eula.dialog");
                }
            }, new SimpleRequestJob(getContextService().getClientConfig()));
        }
    }

    /**
     * The result arrives under requestCode; OK acknowledges the regulations.
     */
    public static void start(Activity activity, int requestCode, DataChunkParcelable service, RegistrationAction action) {
        launchRegulatoryWithParcel(activity, false, requestCode, action, true, Mode.EULA_UPDATE, service, DialogRegulatoryActivity.class);
    }
}
