/*
 * Handles a GCM RegisterJob result started by GcmRegistrationHandler. It saves the app version
 * code, the registration id and the sender ids into the handler's settings and clears the
 * forced-registration flag. For a non-empty id, it then runs a GcmRequestJob on the handler's job
 * runner. Errors are ignored.
 */
package com.welrira.services.context;

import android.content.pm.PackageManager;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.gcm.GcmRequestJob;
import com.welrira.jobs.gcm.RegisterJob;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.utils.FormatUtils;

final class GcmRegistrationCallback extends NoOpJobListener {
	final GcmRegistrationHandler handler;

	GcmRegistrationCallback(GcmRegistrationHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onResult(Job job, Object result) {
		RegisterJob registerJob = (RegisterJob) job;
		// The job's result is taken as the registration id string.
		String registrationId = (String) result;
		try {
			int deviceVersionCode = this.handler.context.getPackageManager().getPackageInfo(this.handler.context.getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.handler.settings.putInt(RegistryKeys.GCM_VERSION, this.handler.appInfo.getPackageInfo().versionCode);
		this.handler.settings.putString(RegistryKeys.GCM_ID, registrationId);
		// These stored sender ids are what GcmRegistrationHandler compares with the server's list
		// to choose between registering directly and unregistering first.
		this.handler.settings.putStringArray(RegistryKeys.GCM_SENDERS, registerJob.senderIds);
		this.handler.settings.remove(RegistryKeys.GCM_FORCE_REGISTRATION);
		if (FormatUtils.isNotEmpty(registrationId)) {
			// The request job's result is ignored.
			this.handler.jobRunner.execute(new NoOpJobListener() {
				@Override
				public void onResult(Job job, Object result) {
				}
			}, new GcmRequestJob(registrationId));
		}
	}

	@Override
	public final void onError(Job job, JobException error) {
	}
}
