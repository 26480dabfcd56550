/*
 * Abstract variant of the ghost screen that runs a job supplied by a subclass instead of opening
 * the regulatory screen. It uses the wait cover layout and its nextButton. The job starts on the
 * first binding through the inherited openRegulatoryScreen call, or when the button is pressed,
 * and every binding also asks the executor to resume requests for this activity. showJobError
 * opens a dialog whose OK restores the button so the user can try again. startRegulatoryFlow still
 * reaches the parent's regulatory screen.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.services.context.ContextService;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.ProgressButton;

public abstract class RegistrationJobActivity extends GhostRegistrationActivity implements JobListener {
    private Handler uiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler on the main looper; openRegulatoryScreen posts its work here.
        this.uiHandler = new Handler(this.getMainLooper());

        // Replaces the layout the parent's onCreate set.
        this.setContentView(R.layout.brands_registration_wait_cover);
    }

    @Override
    protected void onServiceBound(boolean isFirstBinding, ContextService contextService) {
        super.onServiceBound(isFirstBinding, contextService);

        DebugLog.trace();
        // Runs on every binding, after the parent may already have started the job.
        this.getJobExecutor().resumeRequest(this, false);
    }

    @Override
    protected void onPause() {
        // Detaches before the parent's onPause, which removes this requester too.
        JobRunner jobExecutor = this.getJobExecutor();

        if (null != jobExecutor) {
            jobExecutor.removeRequester(this);
        }
        super.onPause();
    }

    @Override
    protected final void openRegulatoryScreen() {
        // Posted rather than run inline, so the job starts and nextButton changes in a later
        // main-thread message.
        this.uiHandler.post(new Runnable() {
            public void run() {
                RegistrationJobActivity.this.getJobExecutor().execute(createJob(), RegistrationJobActivity.this);

                ProgressButton continuingButton = (ProgressButton) RegistrationJobActivity.this.findViewById(R.id.nextButton);
                continuingButton.showProgress();
                continuingButton.setText(R.string.please_wait);
                continuingButton.setEnabled(false);
            }
        });
    }

    protected final void startRegulatoryFlow() {
        super.openRegulatoryScreen();
    }

    abstract protected Job createJob();

    @Override
    @SuppressWarnings("unchecked")
    public <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
        // No outcome callback is supplied for any job.
        return null;
    }

    @Override
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
    }

    public void onNext(View v) {
        this.openRegulatoryScreen();
    }

    protected final void showJobError(JobException e) {
        String message = e.getUserMessage(this.getResources());

        if (message != null) {
            this.showErrorMessage(message);
        } else {
            // Fallback text when the error has no user message.
            this.showErrorMessage(this.getString(R.string.service_temporarily_unavailable));
        }
    }

    private void showErrorMessage(String message) {
        final ProgressButton continuingButton = (ProgressButton) this.findViewById(R.id.nextButton);

        this.showMessageDialog(message, new Runnable() {
            public void run() {
                continuingButton.setVisibility(View.VISIBLE);
                continuingButton.hideProgress();
                continuingButton.setText(R.string.do_continue);
                continuingButton.setEnabled(true);
            }
        });
    }

    protected final void showMessageDialog(String message, final Runnable action) {
        new NaviAlertDialogBuilder(this)
            .setTitle(R.string.warning_with_exclamation)
            .setMessage(message)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The action runs before the dialog closes; since the dialog is
                    // non-cancelable, OK is the only way out.
                    action.run();
                    dialog.dismiss();
                }
            })
            .setCancelable(false)
            .show();
    }

}
