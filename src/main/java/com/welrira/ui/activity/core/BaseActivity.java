/*
 * Base activity that finishes itself when a KILL_ALL local broadcast arrives and gates analytics
 * reporting on persisted flags. onCreate registers the receiver and onDestroy unregisters the same
 * instance, so subclasses that override either must call super to keep the two matched. Facebook
 * events need both FacebookConfig.isConfigured() and the FACEBOOK_ANALYTICS_ENABLED registry flag.
 * FacebookEventLogger builds its AppEventsLogger only if both hold at construction, and checks
 * them again before each event. AdWords conversions are reported only for a non-null option in a
 * release build with the ADWORDS_CONVERSION_REPORTER_ENABLED flag set.
 */
package com.welrira.ui.activity.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.welrira.AppConfig;
import com.welrira.net.protocol.objects.ChoiceOption;
import com.welrira.services.core.IntentAction;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.socialized.FacebookConfig;

public abstract class BaseActivity extends AppCompatActivity {

	protected final static String TAG = "com.welrira.ui.activity.core.am";

	private BroadcastReceiver killAllReceiver;

	private FacebookConfig facebookEnabledHelper;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Object[] args = {this, this.getApplication()};

		// The receiver is kept in a field because unregisterReceiver in onDestroy needs this exact
		// instance.
		getLocalBroadcastManager().registerReceiver(killAllReceiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(final Context context, final Intent intent) {
				onKillAllReceived();
			}
		}, IntentAction.KILL_ALL.createFilter());

		facebookEnabledHelper = new FacebookConfig(this);
	}

	/**
	 * Subclasses can override this to react to KILL_ALL in another way; the default only finishes
	 * this activity.
	 */
	protected void onKillAllReceived() {
		this.finish();
	}

	@Override
	protected void onResume() {

		new StringBuilder().append(getClass().getName()).append(".onResume");

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		Object[] args = {this};

		getLocalBroadcastManager().unregisterReceiver(killAllReceiver);
		super.onDestroy();
	}

	protected final LocalBroadcastManager getLocalBroadcastManager() {

		return LocalBroadcastManager.getInstance(this);
	}

	/**
	 * The registry flag is read fresh on each call, so switching it off takes effect at once; a
	 * missing FacebookConfig setup gives false whatever the flag says.
	 */
	public final boolean isFacebookSupported() {

		FacebookConfig facebookEnabledHelper = this.facebookEnabledHelper;

		final boolean enabled = new PersistentRegistry(facebookEnabledHelper.context).getBoolean(PersistentRegistryKeys.FACEBOOK_ANALYTICS_ENABLED);

		return facebookEnabledHelper.isConfigured() && enabled;
	}

	public final static class FacebookEventLogger {

		final private BaseActivity activity;

		public AppEventsLogger logger;

		public FacebookEventLogger(final BaseActivity activity) {

			// When either check fails, logger stays null, and logEvent then drops every event.
			boolean supported = new PersistentRegistry(activity).getBoolean(PersistentRegistryKeys.FACEBOOK_ANALYTICS_ENABLED);

			FacebookSdk.setIsDebugEnabled(false);

			if (activity.isFacebookSupported() && supported) {
				FacebookSdk.sdkInitialize(activity.getApplicationContext());
				logger = AppEventsLogger.newLogger(activity);
			}

			this.activity = activity;
		}

		/**
		 * Support is checked again on each call, so a logger created earlier stops sending once
		 * the registry flag is turned off.
		 */
		final void logEvent(final String eventName, final Bundle params) {

			if (activity != null && activity.isFacebookSupported() && logger != null) {
				logger.logEvent(eventName, params);
			}
		}

		public final void logRegistrationComplete() {

			final String EVENT_REGISTRATION_COMPLETE = "fb_mobile_complete_registration";
			final String PARAM_REGISTRATION_SUCCESS = "fb_success";

			final Bundle params = new Bundle();
			// The success parameter is sent as the integer 1, not as a boolean.
			params.putInt(PARAM_REGISTRATION_SUCCESS, 1);

			logEvent(EVENT_REGISTRATION_COMPLETE, params);
		}
	}

	protected void logAdwordsConversion(final ChoiceOption conversionOption) {

		final boolean enabled = new PersistentRegistry(this).getBoolean(PersistentRegistryKeys.ADWORDS_CONVERSION_REPORTER_ENABLED);
		// All three conditions must hold; a debug build never reports, even with the flag on.
		if (conversionOption != null && AppConfig.isRelease && enabled) {
			AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), conversionOption.id, conversionOption.label, conversionOption.value, conversionOption.repeatable);
		}
	}
}
