/*
 * Click handler that opens the voice notes list from the settings account activity.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;

final class VoiceNotesClickListener implements View.OnClickListener
{
	private final SettingsAccountActivity activity;

	VoiceNotesClickListener(SettingsAccountActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		VoiceNotesActivity.start(activity);
	}
}
