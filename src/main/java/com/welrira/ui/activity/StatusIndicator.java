package com.welrira.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.utils.ColorUtils;
import com.welrira.utils.CompatUtils;

/**
 * The system status bar of the map screen: hidden during guidance, shown otherwise, and coloured
 * like the map panels for day or night.
 */
public final class StatusIndicator {
	private final Activity activity;
	private final boolean visible;

	public StatusIndicator(Activity activity, DefaultRegistry settings, boolean visible) {
		this.activity = activity;
		this.visible = visible;
		if (visible) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void update(boolean nightMode) {
		if (visible && CompatUtils.isLollipopOrHigher()) {
			activity.getWindow().setStatusBarColor(ColorUtils.getColor(activity.getResources(), nightMode ? R.color.map_panel_bg_night : R.color.map_panel_bg));
		}
	}
}
