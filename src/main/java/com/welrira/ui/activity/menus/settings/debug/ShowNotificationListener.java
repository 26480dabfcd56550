/*
 * On click, constructs an OfflineNotificationManager with the debug activity and then calls the
 * class's static reset(); CancelNotificationListener follows the same steps with release().
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.services.notifications.OfflineNotificationManager;

final class ShowNotificationListener implements View.OnClickListener {

	private final SettingsDebugActivity activity;

    ShowNotificationListener(final SettingsDebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		new OfflineNotificationManager(activity);
		OfflineNotificationManager.reset();
	}
}
