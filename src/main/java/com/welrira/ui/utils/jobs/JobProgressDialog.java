/*
 * Progress dialog tied to one job id; its arguments carry the id, the message and a minimum
 * display time. On creation it listens for local ACTION_JOB_FINISHED broadcasts and then sends
 * QUERY_JOB_STATUS for its id. A finish for its own id dismisses it once the minimum time has
 * passed and the resumed host can take it; otherwise a Handler re-sends the same broadcast at the
 * deadline. Cancelling sends CANCEL_JOB, and the receiver is dropped in onDestroyView.
 */
package com.welrira.ui.utils.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.services.core.IntentAction;
import com.welrira.services.core.ServiceCommands;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.view.NaviAlertDialogBuilder;

public final class JobProgressDialog extends BaseDialog {

    private BroadcastReceiver receiver;

    /**
     * A time of 0 lets a finish broadcast dismiss the dialog as soon as the activity is resumed.
     */
    public static JobProgressDialog newInstance(long jobId, String message) {
        return newInstance(jobId, message, 0);
    }

    public static JobProgressDialog newInstance(long jobId, String message, long maxRunTime) {
        JobProgressDialog dialog = new JobProgressDialog();
        Bundle arguments = new Bundle();

        arguments.putLong("param.job_id", jobId);
        arguments.putString("param.message", message);
        arguments.putLong("param.time", maxRunTime);

        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = NaviAlertDialogBuilder.createProgressDialog(getActivity(), getArguments().getString("param.message"));
        // Uses the uptime clock that Handler.postAtTime also uses. With param.time 2000 and
        // creation at uptime 10000, a finish arriving at 10500 is re-sent at 12000 and dismisses
        // the dialog then.
        final long dismissTime = SystemClock.uptimeMillis() + getArguments().getLong("param.time");

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getExtras().getLong("param.job_id");

                // Every open dialog hears every finish broadcast, so only its own id counts.
                if (id == getArguments().getLong("param.job_id")) {
                    // The host activity must be a ResumableActivity, or the cast throws.
                    if (dismissTime < SystemClock.uptimeMillis() && getActivity() != null && ((ResumableActivity) getActivity()).getResumed()) {
                        dialog.dismiss();
                    } else {
                        // Re-broadcast the finish once the minimum display time has passed
                        new Handler().postAtTime(new Runnable() {

                            @Override
                            public void run() {
                                sendJobFinished(getActivity(), getArguments().getLong("param.job_id"));
                            }
                        }, dismissTime);
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.welrira.actions.ACTION_JOB_FINISHED"));

        // The receiver is registered first, so a finish broadcast sent in reply to this query is
        // already heard.
        ServiceCommands.send(IntentAction.QUERY_JOB_STATUS, getActivity(), getArguments().getLong("param.job_id"));

        // Back cancels the dialog and runs onCancel; taps outside are ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ServiceCommands.send(IntentAction.CANCEL_JOB, getActivity(), getArguments().getLong("param.job_id"));
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateDialog so the receiver is not left registered
        // after the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

        super.onDestroyView();
    }

    /**
     * Also used by the re-send runnable above; the broadcast reaches every registered dialog, and
     * each one filters by id.
     */
    static void sendJobFinished(Context context, long jobId) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.welrira.actions.ACTION_JOB_FINISHED").putExtra("param.job_id", jobId));
    }

}
