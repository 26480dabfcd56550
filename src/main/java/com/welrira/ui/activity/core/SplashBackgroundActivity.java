/*
 * Splash variant for launches that may come from a bluetooth autostart: with the screen off it
 * moves the task to the back and shows a running notification, which the next resume closes. It
 * synchronizes settings before the main menu when needed. It starts the main menu intent directly
 * without wrapping, and it ignores back.
 */
package com.welrira.ui.activity.core;

import android.content.Intent;
import android.widget.TextView;

import com.welrira.jobs.SynchronizationJob;
import com.welrira.legacy.R;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.utils.jobs.UiAsyncTask;

public abstract class SplashBackgroundActivity extends SplashActivity {

	/**
	 * Set only when sendAppToBackground hid the task, so the notification is closed once on
	 * return.
	 */
	private boolean inBackground = false;

	@Override
	protected void onResume() {
		boolean bluetoothStarted = getIntent().getBooleanExtra("com.welrira.bluetooth.BluetoothAutostartReceiver.EXTRA_STARTED_BY_BLUETOOTH", false);

		ClientEventLogger.getInstance().log(LogCategory.SYSTEM, TAG, "onResume - %s, inBackground=%b, this=%s", bluetoothStarted ? "app started via bluetooth" : "app started naturally, no info in intent", inBackground, this);
		if (inBackground) {
			inBackground = false;
			closeBackgroundRunningNotification();
		}

		// Checked on every resume, since the launching intent keeps its extra; with the screen on
		// nothing happens.
		if (bluetoothStarted) {
			sendAppToBackground();
		}
		// Navigation mode is reset each time this screen resumes.
		getPreferences().putBoolean(RegistryKeys.IS_NAVIGATION_MODE, false);

		super.onResume();
	}

	@Override
	public void onProceed() {
		final DefaultRegistry prefs = getPreferences();
		// If settings are merged but not yet synchronized, sync first. The main menu opens from
		// onFinished whatever the outcome. WAS_SYNCHRONIZED is set only on success, so a failed
		// sync is tried again on a later start.
		if (prefs.isSettingsMerged() && !prefs.getBoolean(RegistryKeys.WAS_SYNCHRONIZED)) {
			((TextView) findViewById(R.id.progress_text)).setText(R.string.please_wait_sync);
			getJobExecutor().execute(new UiAsyncTask<Void, SynchronizationJob>() {
				@Override
				public final void onFinished() {
					proceedToMainMenu();
				}

				@Override
				public void onResult(SynchronizationJob job, Void result) {
					prefs.putBoolean(RegistryKeys.WAS_SYNCHRONIZED, true);
					super.onResult(job, result);
				}
			}, new SynchronizationJob());
		} else {
			proceedToMainMenu();
		}
	}

	private void proceedToMainMenu() {
		super.onProceed();
	}

	@Override
	public Intent getTargetIntent() {
		return MainMenuActivity.buildIntent(this, getPostEmailData(), getServiceCodeEntry());
	}

	@Override
	public void onBackPressed() {
		// disabled
	}

	/**
	 * Wysyla aplikacje do tla.
	 */
	private void sendAppToBackground() {
		if (!NetworkStateMonitor.isScreenOn(SplashBackgroundActivity.this)) {
			boolean success = moveTaskToBack(true);
			// If the task cannot be moved back, the home screen is started instead.
			if (!success) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			showBackgroundRunningNotification();
			inBackground = true;
		}
	}

	@Override
	protected Intent createStartIntent(final Intent nextActivityIntent) {
		// Unlike the parent, the intent from getTargetIntent is started as is, not wrapped in a
		// main-menu proceed intent.
		return nextActivityIntent;
	}

	@Override
	protected void showRoamingWarn() {
		// disabled
	}
}
