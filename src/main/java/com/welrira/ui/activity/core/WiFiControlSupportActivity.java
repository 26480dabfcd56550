/*
 * Switches Wi-Fi on, or asks the user to switch it off, by running a BlockingWaitJob through the
 * context service's JobRunner, then returns a result code to the caller. The boolean "mode" extra
 * chooses the flow: true enables Wi-Fi, false shows a confirmation dialog, and a missing extra
 * cancels at once. The "silent" extra skips the progress dialog. onPause dismisses the dialog and
 * detaches from the runner, and onServiceBound first tries resumeRequest before starting anything
 * new from the intent. setResultCode copies any "extra.pending.service" parcelable into the result
 * it sets. Codes seen here are RESULT_OK, RESULT_CANCELED, 1 (declined while "services" is set), 2
 * (job completed) and 3 (nothing to prompt for).
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.BlockingWaitJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.services.context.ContextService;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.connectivity.ConnectivityStatus;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.jobs.Job;

public final class WiFiControlSupportActivity extends CoreActivity implements JobListener {
	private ConnectivityStatus wifiController;
	private Dialog confirmDialog;

	@Override
	protected final void onServiceBound(final boolean firstBinding, final ContextService service) {
		super.onServiceBound(firstBinding, service);

		// Stored so that handleDialogResult and the revert path can build jobs on the same
		// controller later.
		this.wifiController = service.connectivityStatus;

		final JobRunner jobs = service.jobRunner;
		// A new flow starts from the intent only when resumeRequest reports no request for this
		// activity to pick up.
		if (!jobs.resumeRequest(this, false)) {
			final Intent startingIntent = getIntent();
			if (startingIntent.hasExtra("mode")) {
				if (startingIntent.getBooleanExtra("mode", true)) {
					final boolean silent = getIntent().getBooleanExtra("silent", false);
					// Enable job; the job's enabled field is read later in onResult and in
					// revertAndFinish.
					final BlockingWaitJob job = new BlockingWaitJob(wifiController, service.remoteMonitor, true, false);
					if (silent) {
						jobs.execute(job, this);
					} else {
						jobs.executeWithDialog(job, this, this, getString(R.string.wifi_enabling));
					}
				} else {
					// The prompt appears only when Wi-Fi is on and mobile data is connected; in
					// any other state code 3 comes back at once, and WifiManageableWebViewActivity
					// then loads its page.
					if (wifiController.isWifiEnabled() && wifiController.isMobileConnected()) {
						final String message = startingIntent.getStringExtra("msg");

						final NaviAlertDialogBuilder dialogBuilder = new NaviAlertDialogBuilder(this);
						dialogBuilder.setTitle(R.string.wifi_disabling);

						// One listener serves both buttons, and the dialog is not cancelable, so
						// it can only be closed by a button, or by onPause.
						final WifiDialogClickListener wifiDialogClickListener = new WifiDialogClickListener(this);
						dialogBuilder.setMessage(message).setPositiveButton(R.string.yes, wifiDialogClickListener)
								.setNegativeButton(R.string.no, wifiDialogClickListener);
						this.confirmDialog = dialogBuilder.setCancelable(false).create();
						this.confirmDialog.show();
					} else {
						setResultCode(3);
						this.finish();
					}
				}
			} else {
				setResultCode(Activity.RESULT_CANCELED);
				this.finish();
			}
		}
	}

	/**
	 * Positive starts the disable job. Negative returns 1 when the caller set "services",
	 * otherwise RESULT_CANCELED. Any other button value is ignored.
	 */
	final void handleDialogResult(final int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			final BlockingWaitJob job = new BlockingWaitJob(wifiController, getContextService().remoteMonitor, false, true);
			final JobRunner jobExecutor = getJobExecutor();
			if (getIntent().getBooleanExtra("silent", false)) {
				jobExecutor.execute(job, this);
			} else {
				jobExecutor.executeWithDialog(job, this, this, getString(R.string.wifi_disabling));
			}
			break;
		case Dialog.BUTTON_NEGATIVE:
			if (getIntent().getBooleanExtra("services", false)) {
				setResultCode(1);
				this.finish();
			} else {
				finishWithResult(false);
			}
			break;
		default:
			break;
		}
	}

	private final void finishWithResult(final boolean success) {
		setResultCode(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		this.finish();
	}

	@Override
	protected final void onPause() {
		// The job keeps its place in the runner; removing the requester detaches this paused
		// activity, and resumeRequest in onServiceBound reattaches it.
		if (this.confirmDialog != null) this.confirmDialog.dismiss();

		final JobRunner jobExecutor = getJobExecutor();
		if (jobExecutor != null) jobExecutor.removeRequester(this);

		super.onPause();
	}

	@Override
	public final <V, T extends Job<V>> void onJobStarted(final String id, final boolean success, final T job) {
	}

	@Override
	public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T job) {
		return new JobOutcomeCallback<V, T>() {
			@Override
			public final void onResult(final T job, final V value) {
				// The cast assumes only BlockingWaitJob instances reach this callback, since this
				// activity starts no other job.
				if (((BlockingWaitJob)job).enabled) {
					finishWithResult(true);
				} else {
					// Both branches report the same code.
					WiFiControlSupportActivity.this.setResultCode(Activity.RESULT_OK);
					WiFiControlSupportActivity.this.finish();
				}
			}

			@Override
			public final void onError(final T job, final JobException error) {
				this.revertAndFinish(job);
			}

			// Code 2 replaces whatever result was set before, and WifiManageableWebViewActivity
			// handles 2 like a refusal.
			@Override
			public final void onComplete(final T job) {
				WiFiControlSupportActivity.this.setResultCode(2);
				this.revertAndFinish(job);
			}

			// Queues a BlockingWaitJob with the opposite of the failed job's enabled flag, so a
			// failed enable (true) queues false. The activity then finishes without waiting for
			// that job.
			private final void revertAndFinish(final T job) {
				if (job instanceof BlockingWaitJob) {
					getJobExecutor().execute(null, new BlockingWaitJob(wifiController, getContextService().remoteMonitor, !((BlockingWaitJob)job).enabled, false));
				}
				WiFiControlSupportActivity.this.finish();
			}
		};
	}

	/**
	 * Without a pending-service extra the result carries no data Intent, only the code.
	 */
	private void setResultCode(final int resultCode) {
		final Intent data = new Intent();
		final Parcelable serviceOffer = getIntent().getParcelableExtra("extra.pending.service");
		if (serviceOffer != null) {
			data.putExtra("extra.pending.service", serviceOffer);
			this.setResult(resultCode, data);
		} else {
			this.setResult(resultCode);
		}
	}

	/**
	 * Uses the non-silent enable flow with the caller's request code.
	 */
	public static void startWifiEnable(final Activity caller, final int resultCode) {
		startWifiEnableForResult(caller, resultCode, false);
	}

	public static void startWifiEnableForResult(final Activity caller, final int resultCode, boolean silent) {
		caller.startActivityForResult(new Intent(caller, WiFiControlSupportActivity.class)
				.putExtra("mode", true).putExtra("silent", silent), resultCode);
	}

	/**
	 * Request code 2049; the "services" extra is false, so a "No" returns RESULT_CANCELED rather
	 * than 1.
	 */
	public static void startWifiPrompt(final Activity caller, final String message) {
		startWifiPromptForResult(caller, message, 2049, false, false);
	}

	public static void startSilentWifiPrompt(final Activity caller, final String message) {
		// Request code 772 and silent, so the disable job runs without a progress dialog if the
		// user confirms.
		startWifiPromptForResult(caller, message, 772, false, true);
	}

	/**
	 * Request code 261; "silent" and "services" are not set and so read as false. The package is
	 * wrapped as a DataChunkParcelable so setResultCode can return it.
	 */
	public static void startWifiPromptWithService(final Activity caller, final String message, final ServicePackage pendingService) {
		final Intent intent = new Intent(caller, WiFiControlSupportActivity.class);
		if (pendingService != null) {
			intent.putExtra("extra.pending.service", DataChunkParcelable.fromBuilder(pendingService));
		}
		intent.putExtra("msg", message).putExtra("mode", false);
		caller.startActivityForResult(intent, 261);
	}

	public static void startWifiPromptForResult(final Activity caller, final String message, final int resultCode, final boolean services, boolean silent) {
		caller.startActivityForResult(new Intent(caller, WiFiControlSupportActivity.class).putExtra("msg", message)
				.putExtra("silent", silent).putExtra("mode", false).putExtra("services", services), resultCode);
	}
}
