package com.welrira.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps the screen lit or dimmed for the attached activity. Other parts of the app talk to it only
 * through the local LightIntentAction broadcasts that the static methods send: a user event
 * restarts the dim timer, and a permanent flag keeps the light on until it is cleared.
 */
public abstract class LightManagerBase {

	protected final Context context;
	/**
	 * Runs on the main thread, where window flags and views may be changed.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper());
	protected volatile boolean chargerPlugged;
	/**
	 * Follows the DAYTIME_SWITCH broadcast; the dim level is lower at night.
	 */
	protected volatile boolean daytime = true;
	protected Activity hostActivity;
	protected Window window;

	protected LightManagerBase(Context context) {
		this.context = context;
	}

	/**
	 * The window of this activity gets the screen-on flag and the brightness from now on.
	 */
	public void attachActivity(Activity activity) {
		this.hostActivity = activity;
		this.window = activity != null ? activity.getWindow() : null;
	}

	public abstract void setDimLayout(DimLockFrameLayout layout);

	public abstract void release();

	public abstract void enableAutoBrightness();

	public abstract void enableManualBrightness();

	/**
	 * A negative level gives the window back the system brightness.
	 */
	public static void setWindowBrightness(Window window, float level) {
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.screenBrightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : level;
		window.setAttributes(attributes);
	}

	public static void send(Context context, Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * The user did something: the light goes on and the dim timer starts again.
	 */
	public static void touch(Context context) {
		send(context, LightIntentAction.EVENT.createIntent());
	}

	/**
	 * Keeps the light on while the flag is set; each user of the light has its own flag bit.
	 */
	public static void lock(Context context, int flag) {
		send(context, LightIntentAction.PERMANENT_ON.createIntent().putExtra("flag", flag));
	}

	/**
	 * Clears the flag bit; once no flag is left, the screen may dim again.
	 */
	public static void unlock(Context context, int flag) {
		send(context, LightIntentAction.PERMANENT_OFF.createIntent().putExtra("flag", flag));
	}
}
