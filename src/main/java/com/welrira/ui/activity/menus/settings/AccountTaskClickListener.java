package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.legacy.R;

final class AccountTaskClickListener implements View.OnClickListener {

	AccountTaskClickListener(SettingsAccountActivity activity) {
		this.activity = activity;
	}

	private final SettingsAccountActivity activity;

	@Override
	public final void onClick(View v) {
		// A new instance is started on every click.
		new Thread() {
			@Override
			public void run() {
				// The custom feature crashes the app on purpose, off the main thread, to try the
				// crash report.
				throw new RuntimeException(activity.getString(R.string.cf_throw_exception));
			}
		}.start();
	}
}
