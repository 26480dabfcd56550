/*
 * Handles a click on the stop-time preference by opening the stop-time dialog. The dialog starts
 * at the activity's stored end, or at the current time if no end is set.
 */
package com.welrira.ui.activity.misc;

import android.preference.Preference;

import java.util.Date;

final class StopTimeClickListener implements Preference.OnPreferenceClickListener {
	private final ServiceTimeActivity activity;

	StopTimeClickListener(ServiceTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Date date = this.activity.serviceTimeInfo.end;
		ServiceTimeDialogLauncherActivity.launch(this.activity,
				ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper.DIALOG_SERVICE_TIME_STOP, (date != null ? date : new Date()).getTime());
		// Returning true reports the click as handled.
		return true;
	}
}
