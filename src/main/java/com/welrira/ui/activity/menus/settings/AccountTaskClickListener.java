package com.welrira.ui.activity.menus.settings;

import android.view.View;

final class AccountTaskClickListener implements View.OnClickListener {

	AccountTaskClickListener(SettingsAccountActivity activity) {
		this.activity = activity;
	}

	private final SettingsAccountActivity activity;

	@Override
	public final void onClick(View v) {
		// A new instance is started on every click.
		new SettingsAccountActivity$3(activity).start();
	}
}
