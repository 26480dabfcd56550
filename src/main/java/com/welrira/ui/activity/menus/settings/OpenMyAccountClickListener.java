/*
 * Click handler that starts the account services screen from the settings account activity,
 * passing the menu category and the my-account action from the tracker types.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;

final class OpenMyAccountClickListener implements View.OnClickListener {

	OpenMyAccountClickListener(SettingsAccountActivity activity) {
		this.activity = activity;
	}

	private final SettingsAccountActivity activity;

	@Override
	public final void onClick(View v) {
		SettingsAccountServicesActivity.startMyServices(activity, Category.MENU, Action.MY_ACCOUNT);
	}
}
