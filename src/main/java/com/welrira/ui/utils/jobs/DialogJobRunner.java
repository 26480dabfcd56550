/*
 * Lets a job run behind a JobProgressDialog. Both executeWithDialog paths start the job first and
 * show the dialog only when the job was accepted and the activity is resumed. The end of a job is
 * signalled by a local ACTION_JOB_FINISHED broadcast, which the dialog matches by job id. A
 * CANCEL_JOB broadcast carrying an id cancels the matching entry in runningJobs.
 */
package com.welrira.ui.utils.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.core.jobs.state.JobStateTracker;
import com.welrira.jobs.Job;
import com.welrira.services.WorkIndicator;
import com.welrira.services.core.IntentAction;
import com.welrira.services.remote.RemoteConnectionMonitor;

/**
 * Job runner that runs given job and displays a progress dialog.
 */
public final class DialogJobRunner extends JobRunner {

    public DialogJobRunner(Context ctx, RemoteConnectionMonitor timeout, JobStateTracker lifecycleEventPublisher) {
        super(ctx, timeout, lifecycleEventPublisher);
        // Back on a progress dialog (JobProgressDialog.onCancel) cancels its job, which then ends
        // without a value (onComplete).
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as -1, and any id without an entry in runningJobs is
                // ignored, so a job whose worker already ended cannot be cancelled here.
                Job<?> job = runningJobs.get(intent.getLongExtra("param.job_id", -1));
                if (job != null) {
                    job.cancel();
                }
            }
        }, IntentAction.CANCEL_JOB.createFilter());
    }

    @Override
    public <V, T extends Job<V>> boolean executeWithDialog(JobOutcomeCallback<V, T> listener, T job, WorkIndicator workIndicator, String message, ResumableActivity resumableActivity, long maxRunTime) {

        // Passes blocking as false, unlike the plain execute overloads. A rejected job returns
        // false and shows no dialog. An accepted job returns true whether or not a dialog was
        // shown, so a null or non-resumed activity just runs it silently.
        long jobId = startThread(listener, job, message, false, workIndicator);

        if (! isValidJobId(jobId)) {
            return false;
        }

        if (resumableActivity != null)
            if (resumableActivity.getResumed())
                showProgressDialog(resumableActivity, jobId, message, maxRunTime);

        return true;
    }

    private void showProgressDialog(ResumableActivity activity, long jobId, String message, long maxRunTime) {
        // maxRunTime becomes the dialog's param.time, which the dialog treats as how long it stays
        // up before a finish broadcast may dismiss it.
        JobProgressDialog progressDialog = JobProgressDialog.newInstance(jobId, message, maxRunTime);
        progressDialog.show(activity.getSupportFragmentManager(), "progress_dialog");
    }

    @Override
    protected final void notifyJobFinished(Context context, long jobId) {
        JobProgressDialog.sendJobFinished(context, jobId);
    }

    @Override
    public void notifyJobFinishedIfUnregistered(Context context, long jobId) {
        // Broadcasts only for an id no longer in runningJobs, meaning the worker ended, the future
        // was cancelled or submission was rejected. A job still running gets its broadcast from
        // its waiter instead.
        if (!runningJobs.containsKey(jobId))
            notifyJobFinished(context, jobId);
    }

    @Override
    public <V, T extends Job<V>> boolean executeWithDialog(T job, JobListener requester, ResumableActivity callingActivity, String message) {
        // Same flow through the requester registry, except that the dialog gets no minimum display
        // time.
        long jobId = startRequest(requester, job, message, false);

        if (! isValidJobId(jobId)) {
            return false;
        }

        if (callingActivity != null) {
            if (callingActivity.getResumed()) {
                JobProgressDialog progressDialog = JobProgressDialog.newInstance(jobId, message);
                progressDialog.show(callingActivity.getSupportFragmentManager(), "progress_dialog");
            }
        }

        return true;
    }
}
