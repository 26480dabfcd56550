/*
 * Dialog button handler that gives a default request job to the settings account activity's job
 * runner and then closes the dialog.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

import com.welrira.jobs.DefaultRequestJob;
import com.welrira.legacy.R;
import com.welrira.ui.utils.jobs.JobRunner;

final class JobConfirmClickListener implements DialogInterface.OnClickListener
{

	private final SettingsAccountActivity owner;

	JobConfirmClickListener(SettingsAccountActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int dialogViewId)
	{
		JobRunner jobExecutor = owner.getJobExecutor();
		// If the activity has no job runner, the click does nothing and the dialog stays open.
		if (jobExecutor != null)
		{
			DefaultRequestJob requestJob = new DefaultRequestJob();
			// Runs a default request job behind a please-wait dialog, passing the owner activity
			// twice.
			jobExecutor.executeWithDialog(requestJob, owner, owner,
					owner.getString(R.string.please_wait));
			// The dialog is dismissed only after the job has been handed to the runner.
			dialogInterface.dismiss();
		}
	}

}
