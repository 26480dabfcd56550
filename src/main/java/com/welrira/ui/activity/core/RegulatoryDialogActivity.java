/*
 * Shows regulatory messages and EULA prompts as dialog fragments, and downloads EULA files through
 * the job executor under a please-wait dialog. The last dialog built is kept in one field, so
 * releaseResources can dismiss it with state loss allowed. A dialog built while the activity is
 * not resumed is stored but never shown.
 */
package com.welrira.ui.activity.core;

import com.welrira.jobs.FileDownloadJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.EulaUrlList;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.dialogs.EulaDialogFactory;
import com.welrira.ui.activity.dialogs.RegulatoryDialogFactory;

import java.io.File;

public abstract class RegulatoryDialogActivity extends AbstractRegulatoryActivity {
	private BaseDialog dialog;

	@Override
	protected final boolean shouldShowEula() {
		// EULA display is allowed only while no fragment tagged "eula.dialog" is attached; dialogs
		// shown here use the tags "regulatory" and "eula.ask".
		return getSupportFragmentManager().findFragmentByTag("eula.dialog") == null;
	}

	@Override
	protected final void releaseResources() {
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}
	}

	@Override
	protected final void showMessageDialog(final String message, final String buttonText) {
		this.dialog = RegulatoryDialogFactory.newInstance(message, buttonText);

		// The dialog field is replaced even when nothing is shown, so a later releaseResources
		// dismisses this newest dialog.
		if (getResumed()) {
			this.dialog.show(getSupportFragmentManager(), "regulatory");
		}
	}

	@Override
	protected final void onEulaAccepted() {
		// Title and button text both come from the current mode's primaryText resources.
		final TextResources eulaRes = mode.primaryText;

		final String buttonText = eulaRes.getMessage(this);
		this.dialog = EulaDialogFactory.newInstance(eulaRes.getTitle(this), buttonText);

		if (getResumed()) {
			this.dialog.show(getSupportFragmentManager(), "eula.ask");
		}
	}

	@Override
	protected final void saveEulaFile(EulaUrlList urls, String type, File f) {

		// This activity is passed twice, once as the context and once as the receiver of the job
		// outcome.
		getJobExecutor().executeWithDialog(new FileDownloadJob(urls, type, f), this, this, getString(R.string.please_wait));
	}
}
