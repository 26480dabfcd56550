/*
 * Keeps the activity a brightness-override prompt belongs to and shows a yes/no dialog whose
 * buttons run the caller's listeners.
 */
package com.welrira.light;

import android.app.Activity;
import android.content.DialogInterface;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

public final class OverrideDialog {
	Activity activity;

	public OverrideDialog(Activity activity) {
		this.activity = activity;
	}

	public static void show(Activity activity, boolean pause, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(activity, pause, (byte) 0);
		// Not cancelable, so the prompt is answered only through its two buttons.
		builder.setMessage(R.string.backlight_settings_override)
				.setPositiveButton(R.string.yes, positive)
				.setNegativeButton(R.string.no, negative)
				.setCancelable(false)
				.show();
	}
}
