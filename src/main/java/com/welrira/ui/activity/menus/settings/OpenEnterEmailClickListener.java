/*
 * Click handler that passes the click to the settings account activity's openEnterEmail, ignoring
 * which view was clicked.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;

final class OpenEnterEmailClickListener implements View.OnClickListener {

	OpenEnterEmailClickListener(SettingsAccountActivity activity) {
		this.activity = activity;
	}

	private final SettingsAccountActivity activity;

	@Override
	public final void onClick(View v) {
		activity.openEnterEmail();
	}
}
