/*
 * Click handler that passes the click to the settings account activity's openMyProfile, ignoring
 * which view was clicked.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;

final class OpenMyProfileClickListener implements View.OnClickListener {

	OpenMyProfileClickListener(SettingsAccountActivity activity) {
		this.activity = activity;
	}

	private final SettingsAccountActivity activity;

	@Override
	public final void onClick(View v) {
		activity.openMyProfile();
	}
}
