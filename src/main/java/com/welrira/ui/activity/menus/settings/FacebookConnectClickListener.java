/*
 * Click handler for the Facebook option: it records a tracking event, makes the session helper
 * verbose, syncs the session with the current access token, then shows the Facebook dialog.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.facebook.AccessToken;
import com.welrira.services.tracker.Label;

final class FacebookConnectClickListener implements View.OnClickListener {

	FacebookConnectClickListener(SettingsAccountActivity activity) {
		this.activity = activity;
	}

	private final SettingsAccountActivity activity;

	@Override
	public final void onClick(View v) {
		activity.trackMyAccountEvent(Label.FB);
		// This must come before updateSession, which reads verbose to pick the wait-dialog path
		// and later to decide on toasts.
		activity.accountSessionHelper.verbose = true;
		activity.accountSessionHelper.updateSession(AccessToken.getCurrentAccessToken(), activity);
		FacebookDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "facebook_dialog");
	}
}
