/*
 * Click handler that opens the agreement screen only while the settings account activity reports
 * it is resumed; otherwise the click does nothing.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;

final class OpenCtAgreementClickListener implements View.OnClickListener {

	OpenCtAgreementClickListener(SettingsAccountActivity activity) {
		this.activity = activity;
	}

	private final SettingsAccountActivity activity;

	@Override
	public final void onClick(View v) {
		if (activity.getResumed()) {
			CtAgreementActivity.startCtAgreement(activity);
		}
	}
}
