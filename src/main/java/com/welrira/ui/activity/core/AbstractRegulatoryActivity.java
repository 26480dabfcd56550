/*
 * Base activity for the regulation and EULA screens. It reads a Mode from the launch intent. Once
 * the context service is bound, it runs the startup flow, re-shows a message kept from before
 * recreation, downloads EULA files, or asks the subclass to fetch the EULA. Job outcomes come back
 * through getCallback, which routes object requests and file downloads to shared callbacks;
 * subclasses supply the fetch, saving and dialog display. Every exit goes through finishActivity,
 * which may queue an acknowledgement job and sets the result. Message, question, result code and
 * the scheduled flag survive recreation through the saved instance state.
 */
package com.welrira.ui.activity.core;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.Toast;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.AcknowledgeEulaJob;
import com.welrira.jobs.FileDownloadJob;
import com.welrira.jobs.GetCTEULAJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.ObjectRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.EulaUrlList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.messages.ClientObjectsMessage;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.IntentAction;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.ui.activity.registration.RegistrationAction;
import com.welrira.ui.controller.PermissionsController;
import com.welrira.ui.model.SystemPermissionModel;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractRegulatoryActivity extends CoreActivity
		implements RegulatoryHelper.RegulatoryButtonListener, RegulatoryHelper.ShowEulaListener, JobListener {

	/**
	 * Registered in onServiceBound and unregistered in onPause, so a CANCEL_JOB broadcast closes
	 * the screen only between those two calls.
	 */
	private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(
				Context context, Intent intent) {
			finishWithResult(Activity.RESULT_CANCELED);
		}
	};

	/**
	 * A successful object request ends the screen as accepted, which may start the acknowledgement
	 * job in finishActivity.
	 */
	private final JobOutcomeCallback<ClientObjectsMessage, ObjectRequestJob> urlsCallback =
			new ResultCallback<ClientObjectsMessage, ObjectRequestJob>() {

		@Override
		protected void onSuccess(ClientObjectsMessage result) {
			finishActivity(Activity.RESULT_OK, null);
		}
	};

	private final JobOutcomeCallback<FileDownloadJob.DownloadedFile[], FileDownloadJob> downloadCallback =
			new ResultCallback<FileDownloadJob.DownloadedFile[], FileDownloadJob>() {
				@Override
				protected void onSuccess(FileDownloadJob.DownloadedFile[] downloadedFiles) {
					// Null or empty output counts as a failed save, and onAccepted is skipped.
					if (downloadedFiles == null || downloadedFiles.length == 0) {
						showSaveError();
						return;
					}
					// The folder of the first file stands for the whole batch when it is passed to
					// onAccepted.
					String absolutePath = downloadedFiles[0].file.getParent();
					List<String> missingSha1 = new ArrayList<>();
					// Notification ids start at 0x100 and rise by one for each posted
					// notification, so files of one batch do not replace each other's
					// notification.
					int requestCode = 0x100;
					// A file with no sha1 is only recorded, never published. Example: with three
					// files, one of them lacking a sha1, two are published and then the save error
					// is shown instead of onAccepted.
					for (FileDownloadJob.DownloadedFile file : downloadedFiles) {
						boolean noMd5Sum = (file.sha1 == null);
						if (noMd5Sum) {
							missingSha1.add(file.file.getPath());
						} else {
							final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
							boolean disabledDownloads = false;
							// Any of the three disabled states of the system download provider
							// package sends the file to a notification instead of the
							// DownloadManager.
							int stateDownloads = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
							switch (stateDownloads) {
								case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
								case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
								case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
									disabledDownloads = true;
									break;
							}
							// Without a usable download manager the file is announced by a notification
							if (disabledDownloads || manager == null) {
								Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file.file), file.contentType);
								PendingIntent launchPendingIntent = PendingIntent.getActivity(AbstractRegulatoryActivity.this, 0, intent, 0);
								Notification n = NaviNotificationCompat.createBuilder(AbstractRegulatoryActivity.this, NaviNotificationCompat.NaviNotificationChannel.MAIN_CHANNEL)
										.setSmallIcon(android.R.drawable.stat_sys_download_done)
										.setContentTitle(file.file.getName())
										.setContentIntent(launchPendingIntent)
										.setAutoCancel(true).build();
								NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								if (notificationManager != null) {
									notificationManager.notify(requestCode++, n);
								}
							} else {
								// Registers the finished file with the system DownloadManager,
								// with media scanning off and a completion notification on.
								manager.addCompletedDownload(file.file.getName(), file.file.getName(), false, file.contentType, file.file.getPath(), file.length, true);
							}
						}
					}
					// One file without a sha1 turns the whole batch into a save error, even though
					// the other files were already published.
					if (missingSha1.size() == 0) {
						onAccepted(absolutePath);
					} else {
						showSaveError();
					}
				}

				// This stores result code -2, so a neutral click afterwards finishes with that
				// code.
				private void showSaveError() {
					showMessageWithQuestion(getString(R.string.eula_save_error), mode.getConfirmLabel(AbstractRegulatoryActivity.this));
				}

			};

	/**
	 * False until the first service bind, so the first startup flow call gets true. The flag is
	 * saved across recreation, so later binds pass false.
	 */
	private boolean scheduled;

	/**
	 * Read by the error dialogs for their confirm label.
	 */
	protected Mode mode;
	/**
	 * Lets only the first storage permission request in this instance pass true to
	 * askForPermission.
	 */
	protected boolean canAskPermission = true;

	private RevisionDigest scheduledData;
	private String message;
	private String question;
	/**
	 * The result the neutral button reports: -2 after a plain message, RESULT_CANCELED after a job
	 * error.
	 */
	private int resultCode;

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		// Enum.valueOf throws if the mode extra is absent or names no constant, so every launch
		// must set it.
		mode = Mode.valueOf(getIntent().getStringExtra("mode"));
		canAskPermission = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = Mode.valueOf(getIntent().getStringExtra("mode"));
		setContentView(R.layout.single_fragment_transparent_activity);
		canAskPermission = true;
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}

	@Override
	protected void onServiceBound(boolean alreadyBound, ContextService service) {
		super.onServiceBound(alreadyBound, service);
		getLocalBroadcastManager().registerReceiver(cancelReceiver, IntentAction.CANCEL_JOB.createFilter());
		// Reattaches this listener to jobs still running, since onPause detached it.
		service.jobRunner.resumeRequest(this, false);
		// When the startup flow starts, no download or EULA job is begun here.
		boolean flowStarted = service.startupFlow.start(this, !scheduled);
		// A message kept from before recreation takes priority and is shown again with its stored
		// result code.
		if (FormatUtils.isNotEmpty(message)) {
			showStoredMessage(message, question, resultCode);
		} else if (!flowStarted) {
			// Stored URLs are checked before download.only. When startDownload waits for
			// permission it sets both, and the download must resume rather than fetch the EULA
			// again.
			EulaUrlList eulaUrls = EulaUrlList.fromStorage(
					(DataChunkParcelable) getIntent().getParcelableExtra("download.urls"));
			if (eulaUrls != null) {
				startDownload(eulaUrls);
			} else if (getIntent().getBooleanExtra("download.only", false)) {
				startEulaJob(GetCTEULAJob.ResultType.GET);
			} else {
				if (shouldShowEula()) {
					onEulaAccepted();
				}
			}
		}
		scheduled = true;
	}

	@Override
	protected void onPause() {
		// This unregistration pairs with the registration in onServiceBound. Removing the
		// requester stops job outcomes from reaching this activity while it is paused; the next
		// bind calls resumeRequest.
		getLocalBroadcastManager().unregisterReceiver(cancelReceiver);
		releaseResources();
		JobRunner executor = getJobExecutor();
		if (executor != null) {
			executor.removeRequester(this);
		}
		super.onPause();
	}

	protected abstract boolean shouldShowEula();

	protected abstract void releaseResources();

	private void showMessageWithQuestion(String message, String questionText) {
		// -2 matches neither RESULT_OK (-1) nor RESULT_CANCELED (0). A neutral click after this
		// dialog therefore takes finishActivity's non-OK branch and sets result -2 without data.
		showStoredMessage(message, questionText, -2);
	}

	protected final void showMessage(String message) {
		showStoredMessage(message, null, -2);
	}

	/**
	 * The fields are kept so that onSaveInstanceState can persist them and onServiceBound can
	 * re-show the dialog after recreation.
	 */
	protected final void showStoredMessage(String message, String question, int resultCode) {
		this.message = message;
		this.question = question;
		this.resultCode = resultCode;
		showMessageDialog(message, question);
	}

	protected abstract void showMessageDialog(String message, String question);

	/**
	 * Besides showing the toast, this finishes the screen with RESULT_OK.
	 */
	protected final void showToast(String message) {
		Toast toast = Toast.makeText(AbstractRegulatoryActivity.this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				toast.getXOffset(), toast.getYOffset());
		toast.show();

		finishActivity(Activity.RESULT_OK, null);
	}

	protected final void finishWithResult(int result) {
		finishActivity(result, null);
	}

	/**
	 * negativeButtonClicked is non-null only from the EULA negative action, which marks the
	 * returned intent. Other non-OK results return no data.
	 */
	private void finishActivity(int result, Boolean negativeButtonClicked) {
		if (result == Activity.RESULT_OK) {
			// confirm.ack defaults to true, but the launch helpers here always set it, and
			// launchRegulatory sets it to false. When it is true, the acknowledgement job runs
			// with a callback that ignores its outcome.
			if (getIntent().getBooleanExtra("confirm.ack", true)) {
				JobRunner executor = getJobExecutor();
				if (scheduledData == null) {
					new RevisionDigest();
				}
				executor.execute(new LoggingCallback<>(), new AcknowledgeEulaJob());
			}
			// The launch intent, with any extras added since, goes back as the result data.
			super.setResult(result, getIntent());
		} else {
			if (negativeButtonClicked != null) {
				getIntent().putExtra("extra.negative_button_clicked", true);
				super.setResult(result, getIntent());
			} else {
				super.setResult(result);
			}
		}
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putString("message", message);
		outState.putString("question", question);
		outState.putInt("result", resultCode);
		outState.putBoolean("scheduled", scheduled);
		outState.putParcelable("scheduled.data", DataChunkParcelable.fromBuilder(scheduledData));

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			message = state.getString("message");
			question = state.getString("question");
			resultCode = state.getInt("result");
			scheduled = state.getBoolean("scheduled");
			scheduledData = RevisionDigest.fromHolder(DataChunkParcelable.fromBundle(state, "scheduled.data"));
			scheduled = state.getBoolean("scheduled");
		}

		super.onRestoreInstanceState(state);
	}

	protected abstract void onEulaAccepted();

	protected final void loadEula(GetCTEULAJob.ResultType type) {
		startEulaJob(type);
	}

	protected final void startDownload(EulaUrlList eulaUrls) {
		// An empty list needs no download and counts as acceptance.
		if (eulaUrls.elements.length == 0) {
			finishActivity(Activity.RESULT_OK, null);
			return;
		}
		boolean permissionRequired = PermissionsController.lacksPermission(
				this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionRequired) {
			// Clearing the message and parking the URLs in the intent make the next onServiceBound
			// resume this download instead of re-showing an old dialog.
			message = null;
			getIntent().putExtra("download.only", true);
			getIntent().putExtra("download.urls", DataChunkParcelable.fromBuilder(eulaUrls));
			// Only the first request in this instance passes true as the last argument; later
			// requests pass false.
			askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, false, canAskPermission);
			canAskPermission = false;
		} else {
			// Colons in the date-time text become underscores, so 10:30:15 becomes 10_30_15.
			String eulaFileName = DateFormat.getDateTimeInstance().format(new
					Date(System.currentTimeMillis())).replace(":", "_");
			String state = Environment.getExternalStorageState();
			// Any state but MEDIA_MOUNTED, including read-only, counts as unavailable and shows
			// the save error with a question.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File eulaDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				saveEulaFile(eulaUrls, eulaFileName, eulaDir);
			} else {
				showMessageWithQuestion(getString(R.string.eula_save_error),
						getString(R.string.eula_save_question));
			}
		}
	}

	protected abstract void saveEulaFile(EulaUrlList eulaUrls, String eulaFileName, File eulaDir);

	protected static void launchRegulatory(Activity activity, boolean fromMapActivity, int requestCode, RegistrationAction
			action, Mode mode,
										Class<? extends AbstractRegulatoryActivity> activityClass) {
		launchRegulatoryWithParcel(activity, fromMapActivity, requestCode, action, false, mode, null, activityClass);
	}

	protected static void launchRegulatoryWithParcel(Activity activity, boolean fromMapActivity, int requestCode, RegistrationAction
			action, boolean fromIntent, Mode mode, DataChunkParcelable parcel, Class<? extends
			AbstractRegulatoryActivity> activityClass) {
		// download.only comes from fromMapActivity and confirm.ack from fromIntent. The result
		// action and the mode travel by enum name, and extra.service is added only when a parcel
		// is given.
		Intent intent = new Intent(activity, activityClass)
				.putExtra("download.only", fromMapActivity);
		intent.putExtra("extra.result_action", action.name());
		intent.putExtra("confirm.ack", fromIntent);
		intent.putExtra("mode", mode.name());
		if (parcel != null) {
			intent.putExtra("extra.service", parcel);
		}

		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public <V, T extends Job<V>> JobOutcomeCallback getCallback(T job) {
		// Other job types get null here; subclasses override this method to add their own
		// callbacks.
		if (job instanceof ObjectRequestJob) {
			return urlsCallback;
		} else if (job instanceof FileDownloadJob) {
			return downloadCallback;
		}
		return null;
	}

	@Override
	public final void onButtonClicked(RegulatoryHelper.Button button) {
		switch (button) {
			case POSITIVE:
				finishActivity(Activity.RESULT_OK, null);
				return;
			case NEGATIVE:
				finishActivity(Activity.RESULT_CANCELED, null);
				return;
			case NEUTRAL:
				// NEUTRAL reports whatever resultCode the last shown message stored.
				finishActivity(resultCode, null);
				return;
		}
	}

	@Override
	public void onEulaAction(RegulatoryHelper.ShowEulaAction action) {
		switch (action){
			case POSITIVE_CLICKED:
				startEulaJob(GetCTEULAJob.ResultType.GET);
				return;
			case NEGATIVE_CLICKED:
				// Passing true adds extra.negative_button_clicked to the returned intent, so the
				// caller can tell a declined EULA from other cancellations.
				finishActivity(Activity.RESULT_CANCELED, true);
				return;
			case LINK_CLICKED:
				openEulaLink();
		}
	}

	protected abstract void openEulaLink();

	@Override
	public final void onPrivacyPolicyClicked() {
		RegulationsInfoActivity.start(this, RegulationsInfoActivity.Mode.PRIVACY_POLICY);
	}

	protected abstract void startEulaJob(GetCTEULAJob.ResultType type);

	protected abstract void onAccepted(String absolutePath);

	@Override
	public void onNegativeClicked(String alertId) {
		boolean storageAlertNegativeClicked = PermissionsController.containsPermission(SystemPermissionModel.Permission.STORAGE, alertId);
		// Declining the storage permission alert is handled like the positive button.
		if (storageAlertNegativeClicked) {
			onButtonClicked(RegulatoryHelper.Button.POSITIVE);
		} else {
			super.onNegativeClicked(alertId);
		}
	}

	@Override
	public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) {
		// Ignored
	}

	/**
	 * Results go to onSuccess. Errors are stored and shown with the mode's confirm label and
	 * RESULT_CANCELED, so a neutral click then finishes cancelled. onComplete always finishes with
	 * RESULT_CANCELED.
	 */
	private abstract class ResultCallback<V, T extends Job<V>> implements JobOutcomeCallback<V, T> {

		@Override
		public final void onResult(T job, V result) {
			onSuccess(result);
		}

		@Override
		public final void onError(T job, JobException error) {
			String eulaError = error.getUserMessage(AbstractRegulatoryActivity.this);
			showStoredMessage(eulaError, mode.getConfirmLabel(AbstractRegulatoryActivity.this), Activity.RESULT_CANCELED);
		}

		@Override
		public final void onComplete(T job) {
			finishWithResult(Activity.RESULT_CANCELED);
		}

		protected abstract void onSuccess(V result);
	}

	/**
	 * Used for the acknowledgement job, whose outcomes are all ignored.
	 */
	private final class LoggingCallback<V, T extends Job<V>> implements JobOutcomeCallback<V, T> {

		@Override
		public final void onResult(T job, V result) {
			// Ignored
		}

		@Override
		public final void onError(T job, JobException error) {
			// Ignored
		}

		@Override
		public final void onComplete(T job) {
			// Ignored
		}
	}

	/**
	 * Constant names travel through the launch intent and are read back with valueOf, so renaming
	 * a constant breaks its launches. Only REGULATORY has secondary text; the other modes pass
	 * null.
	 */
	protected enum Mode {
		REGULATORY(
				new TextResources( R.string.regulations_accepted_new, R.string.regulations_string),
				new TextResources(R.string.managing_data_short, R.string.managing_data_string),
				R.string.eula_save_question
		),
		RENEWAL(
				new TextResources(R.string.eula_renewal_popup_message, R.string.eula_renewal_popup_link),
				null,
				R.string.eula_save_question
		),
		MY_CT(
				new TextResources( R.string.regulations_my_ct, R.string.eula_string),
				null,
				R.string.continue_confirmation
		),
		EULA_UPDATE(
				new TextResources( R.string.services_purchase_eula_updated, R.string.services_purchase_eula_updated_highlight),
				null,
				R.string.continue_confirmation
		);

		final TextResources primaryText;
		final TextResources secondaryText;
		private final int confirmLabelRes;

		Mode(@NonNull TextResources primaryText, @Nullable TextResources secondaryText, int confirmLabelRes) {
			this.primaryText = primaryText;
			this.secondaryText = secondaryText;
			this.confirmLabelRes = confirmLabelRes;
		}

		public final String getConfirmLabel(Context context) {
			return context.getString(confirmLabelRes);
		}
	}

	/**
	 * Holds string resource ids and resolves them with the given context on each call.
	 */
	public static final class TextResources {
		private final int titleRes;
		private final int messageRes;

		TextResources(int titleRes, int messageRes) {
			this.titleRes = titleRes;
			this.messageRes = messageRes;
		}

		public final String getMessage(Context context) {
			return context.getString(messageRes);
		}

		public final String getTitle(Context context) {
			return context.getString(titleRes);
		}
	}
}
