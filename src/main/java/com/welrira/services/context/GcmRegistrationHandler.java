/*
 * Keeps GCM registration in line with the server's config responses. A response may trigger an
 * unregister followed by a register, or a plain register, and it also records the individual
 * agreement flag. Registration results go to GcmRegistrationCallback, which writes back the sender
 * ids this class compares against. onRegistered stores extra state for two error codes before
 * passing on to the base. setJobRunner must be called before any response arrives, since both job
 * paths use jobRunner.
 */
package com.welrira.services.context;

import android.content.Context;

import com.welrira.ServerClock;
import com.welrira.jobs.Job;
import com.welrira.jobs.gcm.RegisterJob;
import com.welrira.jobs.gcm.UnregisterJob;
import com.welrira.net.protocol.messages.ConfigResponse;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.services.core.AbstractRequestHandler;
import com.welrira.services.core.CoreConfig;
import com.welrira.services.core.CredentialStore;
import com.welrira.services.core.CustomSettingsHolder;
import com.welrira.services.core.app.ServiceListener;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.registration.LegacyRegistrationActivity;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.StorageCompressor;

import java.util.Arrays;

public class GcmRegistrationHandler extends AbstractRequestHandler {
	final static String logTag = "d";
	final Context context;
	final DefaultRegistry settings;
	final ServiceListener appInfo;
	/**
	 * Set only through setJobRunner, so it is null until then.
	 */
	JobRunner jobRunner;

	public GcmRegistrationHandler(Context context, CoreConfig coreConfig, ServerClock serverClock, CredentialStore credentials, CustomSettingsHolder customSettings, DefaultRegistry settings, ServiceListener appInfo) {
		super(context, coreConfig, serverClock, credentials, customSettings);
		this.context = context;
		this.settings = settings;
		this.appInfo = appInfo;
	}

	@Override
	public final void onResponse(long requestId, ConfigResponse response) {
		super.onResponse(requestId, response);
		// An unregistered response starts an unregister, then a registration with a null sender
		// list. This can happen in addition to the sender branch below.
		if (response.isGcmUnregistered()) {
			this.requestRegistration(null);
		}
		String[] gcmSenders = response.getGcmRegistrations();
		if (gcmSenders != null) {
			// Sorted in place so the order does not matter. The stored array comes from this
			// sorted list through the callback, so server {b, a} matches stored {a, b}.
			Arrays.sort(gcmSenders);
			// Same senders means register again directly; different senders means unregister
			// first, then register.
			if (Arrays.equals(gcmSenders, this.settings.getStringArray(RegistryKeys.GCM_SENDERS))) {
				this.registerGcm(gcmSenders);
			} else {
				this.requestRegistration(gcmSenders);
			}
		}
		Boolean individualAgreement  = response.getIndividualCtAgreement();
		// A missing agreement flag is stored as false.
		settings.putBoolean(RegistryKeys.INDIVIDUAL_CT_AGREEMENT, individualAgreement != null && individualAgreement);

	}

	@Override
	public final void onRegistered(Integer errorCode, ServiceTerms serviceTerms) {
		// A null code, or any code other than 44 and 59, changes nothing here.
		if (errorCode != null) {
			switch (errorCode) {
				case 44:
					LegacyRegistrationActivity.markMigrationDone(this.context);
					break;
				case 59:
					if (serviceTerms != null) {
						// Terms are stored compressed, and only when present.
						settings.putString(RegistryKeys.AUTH_TOKEN_SET, StorageCompressor.compress(serviceTerms));

					}
					break;
			}
		}
		super.onRegistered(errorCode, serviceTerms);
	}

	@Override
	public final void setJobRunner(JobRunner jobRunner) {
		this.jobRunner = jobRunner;
	}

	private void requestRegistration(final String[] gcmSenders) {
		jobRunner.execute(new NoOpJobListener() {
			@Override
			public void onResult(Job job, Object result) {
				// Registration starts only from the unregister job's onResult.
				GcmRegistrationHandler.this.registerGcm(gcmSenders);
			}
		}, new UnregisterJob(context));
	}

	private void registerGcm(String... senderId) {
		jobRunner.execute(new GcmRegistrationCallback(this), new RegisterJob(context, senderId));
	}
}
