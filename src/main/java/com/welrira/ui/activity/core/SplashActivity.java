/*
 * Startup screen that shows the app version and seeds two warning-frequency settings with default
 * arrays when they are empty. It logs how the app was started and clears the bluetooth-start flag
 * when the bluetooth extra is absent. When the startup flow proceeds, the subclass's target intent
 * goes through createStartIntent, which by default wraps it in a main-menu intent, and is started
 * for result. The progress layout is hidden once the context service binds.
 */
package com.welrira.ui.activity.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.controller.UserTutorialManager;
import com.welrira.utils.FormatUtils;

public abstract class SplashActivity extends StartupFlowActivity {
	
	private static final int REQUEST_CODE_NEXT_ACTIVITY = 3328;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// A launcher tap while the app already has a task creates a splash that is not the task
		// root; it finishes at once rather than running startup again.
		if (!isTaskRoot()) {
		    final Intent intent = getIntent();
		    final String action = getIntent().getAction();
		    final boolean intentIsMainIntent = Intent.ACTION_MAIN.equals(action);
		    final boolean intentIsLauncherIntent = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
		    if (intentIsMainIntent && intentIsLauncherIntent) {
		        finish();
		        return;
		    }
		}

        // Only empty values are filled, so choices already stored are kept; the medium preset
        // seeds the first key and the order array the second.
        if (FormatUtils.isEmpty(getPreferences().getString(RegistryKeys.WARNING_FREQ_DISABLED)))
			getPreferences().putIntArray(RegistryKeys.WARNING_FREQ_DISABLED, getResources().getIntArray(R.array.warning_freq_disabled_medium));

        if (FormatUtils.isEmpty(getPreferences().getString(RegistryKeys.WARNING_FREQ_DISABLED_CUSTOM)))
			getPreferences().putIntArray(RegistryKeys.WARNING_FREQ_DISABLED_CUSTOM, getResources().getIntArray(R.array.warning_freq_order));

		initializeUI();
		UserTutorialManager.checkVersionUpdate(this);
        final DefaultRegistry preferences = new DefaultRegistry(this);

		ClientEventLogger.getInstance().log(LogCategory.LIVE_TRIPS, "--haze--", "SETTINGS_LIVE_TRIPS_MODE: %s", preferences.getBoolean(RegistryKeys.SETTINGS_LIVE_TRIPS_MODE));

		final boolean bluetoothStarted = getIntent().getBooleanExtra("com.welrira.bluetooth.BluetoothAutostartReceiver.EXTRA_STARTED_BY_BLUETOOTH", false);
		ClientEventLogger.getInstance().log(LogCategory.SYSTEM, TAG, "App started, EXTRA_STARTED_BY_BLUETOOTH set to %b", bluetoothStarted);
		// Cleared on every start that lacks the bluetooth extra; a bluetooth start leaves the
		// stored value as it was.
		if (!bluetoothStarted)
			preferences.putBoolean(RegistryKeys.BLUETOOTH_STARTED_APP,false);

		closeBackgroundCloseNotification();
	}
	
	private void initializeUI() {
		StringBuilder versionName = new StringBuilder();
		versionName.append(getString(R.string.version_name_short)).append(" ");

		setContentView(R.layout.bootstrap);

	    // If the package lookup fails or the version is empty, the text is just the short prefix
	    // and a space.
	    try {
			final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			final String version = packageInfo != null ? packageInfo.versionName : "";
			if (FormatUtils.isNotEmpty(version))
				versionName.append(version);
		} catch (PackageManager.NameNotFoundException|RuntimeException e) {
			ThrowableExtension.printStackTrace(e);
		}

		((TextView) findViewById(R.id.splashTextView)).setText(versionName.toString());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs setContentView again so the layout and version text are rebuilt for the new
		// configuration.
		initializeUI();
	}

	@Override
	protected void onServiceBound(boolean locally, final ContextService service) {
		this.findViewById(R.id.progressLayout).setVisibility(View.INVISIBLE);
		
		super.onServiceBound(locally, service);
	}

	protected final void startNextActivity(Intent nextActivityIntent) {
		final Intent startIntent = createStartIntent(nextActivityIntent);
		startActivityForResult(startIntent, REQUEST_CODE_NEXT_ACTIVITY);
	}

	protected Intent createStartIntent(final Intent nextActivityIntent) {
		Intent intent = MainMenuActivity.createIntent(this);
		intent.setAction(MainMenuActivity.PROCEED_ACTION);
		// The main menu receives the real target under extra.action.intent together with
		// PROCEED_ACTION; subclasses may override this to start the target directly.
		intent.putExtra("extra.action.intent", nextActivityIntent);
		return intent;
	}

	protected abstract Intent getTargetIntent();
	
	@Override
	protected void onProceed() {
		startNextActivity(getTargetIntent());
	}
	
	@Override
	protected void onActivityResultPostService(int requestCode, int resultCode, Intent intent) {
		super.onActivityResultPostService(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back runs the normal handling and then calls forceClose as well.
		forceClose();
	}

}
