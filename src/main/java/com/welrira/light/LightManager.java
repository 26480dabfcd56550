/*
 * Controls the backlight of an attached activity: it sets keep-screen-on, overrides window
 * brightness, switches the system brightness mode, and dims the screen 30 seconds after the last
 * event when the settings allow it. One receiver takes both the LightIntentAction commands and
 * battery broadcasts, updates the shared state (event, attention, permanent flags, dim enable,
 * daytime, charger) and then calls applyBacklight. That method derives the target from this state
 * and the registry, and doSetLight applies it. The manager's lock guards pendingDim and stopped.
 */
package com.welrira.light;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.welrira.legacy.R;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.PermissionHostActivity;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.SettingsDialogLauncherActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyDisplaySettingsPreferenceActivity;
import com.welrira.ui.controller.PermissionsController;

public final class LightManager extends LightManagerBase {
	private static final String logTag = "a";

	/**
	 * While true, dimming is blocked; MANOUVRE broadcasts clear it when the next maneuver is far
	 * enough off.
	 */
	private boolean attention = true;
	/**
	 * True after a recent event; DimTask clears it, and while it is false scheduleDim queues
	 * nothing.
	 */
	private boolean onEvent = true;
	private boolean dimEnabled;
	/**
	 * Set once the system mode has been switched from automatic to manual here, and never cleared;
	 * it gates every switch back to automatic.
	 */
	private boolean autoRevert;
	private DefaultRegistry settings;
	private final LightReceiver lightReceiver;
	private DimTask pendingDim;
	private final EventLogger logger;
	private PermissionHostActivity activity;
	/**
	 * Bit set of permanent-light requests; any set bit blocks dimming.
	 */
	private int permanentFlags;
	private DimLockFrameLayout dimLayout;
	private boolean stopped;

	public LightManager(Context context, DefaultRegistry registry) {
		super(context);
		settings = registry;
		lightReceiver = new LightReceiver();
		logger = ClientEventLogger.getInstance();
		// Registering for the sticky battery action returns the last such broadcast at once, which
		// seeds chargerPlugged; only AC and USB count as plugged.
		Intent batteryChanged = context.registerReceiver(lightReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (batteryChanged != null) {
			int plugged = batteryChanged.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			chargerPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
		} else {
			chargerPlugged = false;
		}
		// The same receiver gets the light commands; onReceive tells them from battery intents by
		// fromAction returning null.
		LocalBroadcastManager.getInstance(context).registerReceiver(lightReceiver, LightIntentAction.createFilter());
		logger.log(LogCategory.LIGHT_MANAGER, logTag, "Starting LightManager, charger=%b", chargerPlugged);
	}

	@Override
	public final void setDimLayout(DimLockFrameLayout layout) {
		this.dimLayout = layout;
	}

	@Override
	public final void release() {
		// stopped is set under the same lock scheduleDim checks, so no dim task can be queued
		// after release.
		synchronized (this) {
			stopped = true;
			if (pendingDim != null) {
				handler.removeCallbacks(pendingDim);
			}
		}
		if (autoRevert) {
			enableAutoBrightness();
			handler.post(new Runnable() {
				@Override
				public final void run() {
					Toast.makeText(context, R.string.backlight_auto_brightness_on, Toast.LENGTH_LONG).show();
				}
			});
		}
		context.unregisterReceiver(lightReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(lightReceiver);
	}

	@Override
	public final void attachActivity(Activity activity) {
		super.attachActivity(activity);
		// Kept only when the activity can request permissions; requestSetting uses it to ask for
		// write-settings access.
		this.activity = activity instanceof PermissionHostActivity ? (PermissionHostActivity) activity : null;
		// A newly attached activity starts undimmed until a DIM_ENABLE broadcast turns dimming on.
		dimEnabled = false;
		applyBacklight();
		scheduleDim(true);
	}

	private void applyBacklight() {
		// With the brightness-type option on, the stored percentage is used: a day value of 60
		// gives 0.6, replaced by the dim level while dimmed, and a stored 0 clears keep-screen-on
		// and restores automatic mode. The dim level follows the daytime field, not the
		// night-vision flag read here.
		if (settings.getBoolean(RegistryKeys.BACKLIGHT_BRIGHTNESS_TYPE)) {
			boolean daytime = !new DefaultRegistry(context).getBoolean(RegistryKeys.NIGHT_VISION);
			float brightness = settings.getFloat(daytime ? RegistryKeys.BACKLIGHT_BRIGHTNESS_DAY : RegistryKeys.BACKLIGHT_BRIGHTNESS_NIGHT) / 100f;
			boolean dimmed = isDimmed();
			if (brightness != 0f && dimmed) {
				brightness = getDimLevel();
			}
			if (brightness == 0f) {
				doSetLight(false, -1f, false, dimmed);
				return;
			}
			doSetLight(true, brightness, true, dimmed);
			return;
		}
		// Without that option the window level is overridden only while dimmed; otherwise -1 is
		// passed and the system mode is restored.
		boolean dimmed = isDimmed();
		if (dimmed) {
			doSetLight(true, getDimLevel(), true, dimmed);
			return;
		}
		doSetLight(true, -1f, false, dimmed);
	}

	/**
	 * dimmed is the caller's snapshot; the runnable logs when the live state has drifted but still
	 * applies the snapshot.
	 */
	private void doSetLight(final boolean lightOn, final float level, final boolean revertAuto, final boolean dimmed) {
		logger.log(LogCategory.LIGHT_MANAGER, logTag, "Thread %s doSetLight(%b, %f, %b, %b), revertAuto=%b", Thread.currentThread(), lightOn, level, revertAuto, dimmed, autoRevert);

		Runnable lightExecution = new Runnable() {
			@Override
			public final void run() {
				if (isDimmed() != dimmed) {
					logger.log(LogCategory.LIGHT_MANAGER, logTag, "doSetLight - isDimmed=%b isDimmed() = %b, %s %s", dimmed, isDimmed(), permanentFlags, Integer.toBinaryString(permanentFlags));
				}
				if (revertAuto) {
					enableManualBrightness();
				} else {
					enableAutoBrightness();
				}
				if (window != null) {
					if (lightOn) {
						window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} else {
						window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
					LightManagerBase.setWindowBrightness(window, level);
				}
				if (dimLayout != null) {
					DimLockFrameLayout layout = dimLayout;
					layout.logger.log(LogCategory.LIGHT_MANAGER, DimLockFrameLayout.class.getSimpleName(), "handleDoSetLight(%b)", dimmed);
					if (dimmed) {
						layout.setVisibility(View.VISIBLE);
						layout.logger.log(LogCategory.LIGHT_MANAGER, DimLockFrameLayout.class.getSimpleName(), "lock() 0x%s", Integer.toHexString(layout.getVisibility()));
					} else {
						layout.unlock();
					}
				}
			}
		};
		// Window flags and view visibility must change on the UI thread, so calls from other
		// threads are posted to handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			lightExecution.run();
		} else {
			logger.log(LogCategory.LIGHT_MANAGER, logTag, "postpone dim execution - %s", Thread.currentThread());
			handler.post(lightExecution);
		}
	}

	private float getDimLevel() {
		return daytime ? 0.1f : 0.01f;
	}

	private boolean isDimmed() {
		boolean noEvent = !onEvent;
		boolean noAttentionState = !attention;
		boolean automationBrightness = settings.getBoolean(RegistryKeys.BACKLIGHT_BRIGHTNESS_SMART);
		boolean dimAvailable = dimEnabled;
		boolean correctCharger = !(settings.getBoolean(RegistryKeys.BACKLIGHT_BRIGHTNESS_CHARGER) && chargerPlugged);
		boolean noPermanentFlags = !isPermanent();

		logger.log(LogCategory.LIGHT_MANAGER, logTag, "isDimmed: !onEvent=%b, !attentionState=%b, backlag_brightness_smart=%b, dimAvailable=%b, !backlight_charger&&chargerPlugged=%b !isPermanent()=%b %s t: %s",
				noEvent, noAttentionState, automationBrightness, dimAvailable, correctCharger, noPermanentFlags, Integer.toBinaryString(permanentFlags), pendingDim);

		// All six must hold to dim. For example, with the charger option on and a charger plugged
		// in, correctCharger is false and the screen stays undimmed.
		return noEvent && noAttentionState && automationBrightness
				&& dimAvailable && correctCharger && noPermanentFlags;
	}

	// Schedules the dimming task to run 30 seconds from now; when force is set, an already pending task is replaced.
	private void scheduleDim(boolean force) {
		logger.log(LogCategory.LIGHT_MANAGER, logTag, "start scheduleDim (%b, %b, %b)", force, !onEvent, isPermanent());

		// A dim only follows an event: once DimTask has cleared onEvent, nothing is queued until
		// resetDim or PERMANENT_ON sets it again.
		if (!onEvent || isPermanent()) {
			return;
		}
		synchronized (this) {
			if (stopped) {
				return;
			}
			if (pendingDim != null) {
				// Without force an existing timer is kept, so PERMANENT_OFF does not push back a
				// dim already due.
				if (!force) {
					return;
				}
				handler.removeCallbacks(pendingDim);
			}
			pendingDim = new DimTask();
			logger.log(LogCategory.LIGHT_MANAGER, logTag, "scheduleDim(%b) before sendMessageDelayed", force);
			// Message.obtain makes the task the message's callback, which is what lets
			// removeCallbacks(pendingDim) cancel it.
			handler.sendMessageDelayed(Message.obtain(handler, pendingDim), 30000L);
		}
	}

	@Override
	public final void enableAutoBrightness() {
		if (autoRevert) {
			setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}

	@Override
	public final void enableManualBrightness() {
		// If the system is in automatic mode now, remember to restore it later; when it was manual
		// from the start, autoRevert stays false and nothing is written.
		autoRevert |= isSystemAutoBrightness();
		if (autoRevert) {
			setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
	}

	private void setBrightnessMode(int mode) {
		if (PermissionsController.isMarshmallowOrLater()) {
			// Without write-settings permission nothing is written; each brightness option instead
			// stays true only if it was true and the system is not automatic, so in automatic mode
			// both are switched off.
			if (!Settings.System.canWrite(context)) {
				boolean smartDisabled = settings.getBoolean(RegistryKeys.BACKLIGHT_BRIGHTNESS_SMART) && !isSystemAutoBrightness();
				boolean manualLightDisabled = settings.getBoolean(RegistryKeys.BACKLIGHT_BRIGHTNESS_TYPE) && !isSystemAutoBrightness();
				settings.putBoolean(RegistryKeys.BACKLIGHT_BRIGHTNESS_SMART, smartDisabled);
				settings.putBoolean(RegistryKeys.BACKLIGHT_BRIGHTNESS_TYPE, manualLightDisabled);

				return;
			}
		}
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}

	protected final void onChargerChanged() {
		logger.log(LogCategory.LIGHT_MANAGER, logTag, "onChargerChanged %b", chargerPlugged);
		resetDim();
	}

	private void resetDim() {
		if (dimLayout != null) {
			dimLayout.unlock();
		}
		// onEvent must be true before scheduleDim, which returns early otherwise.
		onEvent = true;
		scheduleDim(true);
		applyBacklight();
	}

	private boolean isPermanent() {
		return permanentFlags != 0;
	}

	private final class DimTask implements Runnable {

		private long createdAt = System.currentTimeMillis();

		@Override
		public final void run() {
			synchronized (LightManager.this) {
				// Cleared under the lock so a later scheduleDim(false) can queue a new task.
				pendingDim = null;
			}
			onEvent = false;
			applyBacklight();
		}
	}

	private final class LightReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting", "LightManagerReceiver onReceive called %s", this);
			if (intent == null) {
				return;
			}
			LightIntentAction lightAction = LightIntentAction.fromAction(intent.getAction());
			if (lightAction != null) {
				logger.log(LogCategory.LIGHT_MANAGER, logTag, "handleLightAction(%s, %s)", lightAction, intent);
				Bundle extras = intent.getExtras();
				if (extras != null) {
					for (String key : extras.keySet()) {
						logger.log(LogCategory.LIGHT_MANAGER, logTag, "extra(%s -> %s)", key, extras.get(key));
					}
				}
				switch (lightAction) {
					case EVENT:
						resetDim();
						return;
					case MANOUVRE:
						// Missing extras default to -1 and 0. The smaller of manouvre and warning
						// is divided by avgSpeed and multiplied by 3600: 1.0 at avgSpeed 10 gives
						// 360. With avgSpeed 0 the double division yields an infinity, negative
						// for the defaults, which sets attention.
						double manouvre = intent.getDoubleExtra("manouvre", -1);
						double warning = intent.getDoubleExtra("warning", -1);
						float avgSpeed = intent.getFloatExtra("avgSpeed", 0);
						double min = Math.min(manouvre, warning);
						final double product = min / avgSpeed * 3600;
						logger.log(LogCategory.LIGHT_MANAGER, logTag, "onManouvre(%f, %f)", min, product);
						// Above 180 with both values over their limits, the dim timer restarts and
						// attention is cleared; below 120 or under either limit attention is set
						// again; between 120 and 180 it is left as it was.
						if (attention && product > 180 && manouvre > 2.1 && warning > 0.55) {
							resetDim();
							attention = false;
						} else if (manouvre < 2.1 || warning < 0.55 || product < 120) {
							attention = true;
						}
						applyBacklight();
						return;
					case PERMANENT_OFF:
						final int offFlags = intent.getIntExtra("flag", 0);
						logger.log(LogCategory.LIGHT_MANAGER, logTag, "onPermanentLightEventOff(%d) %s", offFlags, Integer.toBinaryString(offFlags));
						// Clears only the given bits: flags 0b101 with off 0b001 leave 0b100,
						// still permanent; a later off of 0b100 reaches 0 and lets a dim be
						// queued.
						permanentFlags = ~offFlags & permanentFlags;
						if (!isPermanent()) {
							scheduleDim(false);
						}
						applyBacklight();
						return;
					case PERMANENT_ON:
						int onFlags = intent.getIntExtra("flag", 0);
						logger.log(LogCategory.LIGHT_MANAGER, logTag, "onPermanentLightEventOn(%d) %s", onFlags, Integer.toBinaryString(onFlags));
						permanentFlags |= onFlags;
						logger.log(LogCategory.LIGHT_MANAGER, logTag, "cancelDim()");

						// Cancelled under the lock that scheduleDim and DimTask use; onEvent is
						// set so a dim can be scheduled once the flags clear.
						synchronized (LightManager.this) {
							if (pendingDim != null) {
								handler.removeCallbacks(pendingDim);
								pendingDim = null;
							}
						}
						onEvent = true;
						applyBacklight();
						return;
					case DIM_ENABLE:
						dimEnabled = intent.getBooleanExtra("dim", false);
						applyBacklight();
						return;
					case AUTO_BRIGHTNESS:
						enableAutoBrightness();
						return;
					case MANUAL_BRIGHTNESS:
						// The brightness-type option switches the system mode when confirmed; the
						// smart option only stores the choice.
						requestSetting(RegistryKeys.BACKLIGHT_BRIGHTNESS_TYPE, true);
						return;
					case SMART_BRIGHTNESS:
						requestSetting(RegistryKeys.BACKLIGHT_BRIGHTNESS_SMART, false);
						return;
					case DAYTIME_SWITCH:
						daytime = intent.getBooleanExtra("day", true);
						applyBacklight();
						return;
				}
			} else {
				logger.log(LogCategory.LIGHT_MANAGER, logTag, "handleAction(%s)", intent);
				if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
					int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
					boolean chargerPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
					// Only a change in plug state resets dimming, not every battery update.
					if (chargerPlugged != LightManager.this.chargerPlugged) {
						LightManager.this.chargerPlugged = chargerPlugged;
						onChargerChanged();
					}
				}
			}
		}
	}

	private boolean isSystemAutoBrightness() {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	private void requestSetting(final RegistryKeys keys, final boolean revert) {
		// Nothing happens without a host activity; when the system is not in automatic mode the
		// option is stored as on without asking.
		if (hostActivity != null) {
			if (isSystemAutoBrightness()) {
				OverrideDialog dialog = new OverrideDialog(hostActivity);
				DialogInterface.OnClickListener position = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// Permission is requested only through a PermissionHostActivity; the
						// option is stored either way.
						if (PermissionsController.isMarshmallowOrLater() && !Settings.System.canWrite(context)) {
							if (activity != null) {
								activity.getPermissionsController().requestWriteSettings(keys);
							}
						}
						if (revert) {
							enableManualBrightness();
						}
						// Stored after enableManualBrightness, so it overrides the false that
						// setBrightnessMode writes when it lacks permission in automatic mode.
						settings.putBoolean(keys, true);
					}
				};
				DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						if (revert) {
							enableAutoBrightness();
						}
						settings.putBoolean(keys, false);
					}
				};
				// On the legacy display-settings screen the prompt runs as a dialog activity given
				// the key's entry name and the revert flag, and the listeners above go unused.
				if (dialog.activity instanceof LegacyDisplaySettingsPreferenceActivity) {
					SettingsDialogLauncherActivity.launch(dialog.activity,
							SettingsDialogHelper.DIALOG_SETTINGS_BACKLIGHT_SETTINGS_OVERRIDE,
							new Object[]{keys.getEntryName(dialog.activity), revert});
				} else {
					OverrideDialog.show(dialog.activity, false, position, negative);
				}
			} else {
				settings.putBoolean(keys, true);
			}
		}
	}
}
