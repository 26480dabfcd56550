/*
 * Concrete EULA screen whose fetch job, GetCTEULAJob, runs behind a please-wait dialog. Depending
 * on the requested result type, the job either shows the EULA content in an acknowledgeable dialog
 * or downloads it through the base class. A successful save finishes as accepted. A fetch error
 * shows a message, and job completion finishes as cancelled. Both launch helpers use the MY_CT
 * mode and differ only in download.only and the request code.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.GetCTEULAJob;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.EulaUrl;
import com.welrira.net.protocol.objects.EulaUrlList;
import com.welrira.net.protocol.messages.CtEulaResponse;
import com.welrira.ui.activity.dialogs.RegulationsDialog;
import com.welrira.ui.activity.registration.RegistrationAction;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

public class CTRegulatoryActivity extends RegulatoryDialogActivity {

    @Override
    protected final void onAccepted(String absolutePath) {
        finishWithResult(Activity.RESULT_OK);
    }

    @Override
    protected final void startEulaJob(GetCTEULAJob.ResultType type) {
        // This activity is passed as both requester and listener, so results come back through
        // getCallback below.
        getJobExecutor().executeWithDialog(new GetCTEULAJob(type), this, this, getString(R.string.please_wait));
    }

    @Override
    protected final void openEulaLink() {
        loadEula(GetCTEULAJob.ResultType.SHOW);
    }

    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback getCallback(final T job) {
        if (job instanceof GetCTEULAJob) {
            // A new callback is made on each lookup, and it reads the result type from the job
            // itself.
            return new JobOutcomeCallback() {

                @Override
                public void onResult(Job job, Object result) {
                    CtEulaResponse resultObject = (CtEulaResponse) result;
                    GetCTEULAJob thisJob = (GetCTEULAJob) job;
                    switch (thisJob.resultType) {
                        case SHOW:
                            RegulationsDialog.createAcknowledgeable(resultObject.getContent())
                                    .show(getSupportFragmentManager(), "eula.dialog");
                            break;
                        // Any type other than SHOW, such as GET, wraps the single returned URL in
                        // a list and passes it to startDownload, which may ask for storage
                        // permission first.
                        default:
                            startDownload(new EulaUrlList(new EulaUrl[]{resultObject.getEulaUrl()}));
                            break;
                    }
                }

                @Override
                public void onError(Job job, JobException error) {
                    // showMessage stores result code -2, so the neutral button then finishes with
                    // -2.
                    showMessage(error.getUserMessage(CTRegulatoryActivity.this));
                }

                @Override
                public void onComplete(Job job) {
                    finishWithResult(Activity.RESULT_CANCELED);
                }

            };
        }
        // Other job types fall back to the parent lookup.
        return super.getCallback(job);
    }

    public static void launchForResult(Activity activity, int requestCode) {
        launchRegulatory(activity, false, requestCode, RegistrationAction.DEFAULT, Mode.MY_CT,
                CTRegulatoryActivity.class);
    }

    /**
     * download.only is true here. Once the service is bound, if there are no stored URLs and the
     * startup flow did not start, the screen fetches the EULA with GET at once.
     */
    public static void launch(Activity activity) {
        launchRegulatory(activity, true, 856, RegistrationAction.DEFAULT, Mode.MY_CT,
                CTRegulatoryActivity.class);
    }
}
