package org.microemu.android;

import com.welrira.ui.activity.core.SplashBackgroundActivity;

/**
 * The app's launcher (MAIN/LAUNCHER). Every "start the app" intent (widget, Bluetooth autostart,
 * push notifications, the offline reminder) targets this class; the splash, the start flow and
 * the way on to the main menu come from SplashBackgroundActivity.
 */
public class MicroEmulator extends SplashBackgroundActivity {
}
