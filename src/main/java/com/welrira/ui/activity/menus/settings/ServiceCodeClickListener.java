/*
 * Click handler that records a CODE account event and then opens the service code screen.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.services.tracker.Label;

final class ServiceCodeClickListener implements View.OnClickListener
{

	private final SettingsAccountActivity activity;

	ServiceCodeClickListener(SettingsAccountActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Tracking happens before navigation, so the event is logged even if starting the screen
		// fails.
		activity.trackMyAccountEvent(Label.CODE);
		ServiceCodeActivity.start(activity);
	}
}
