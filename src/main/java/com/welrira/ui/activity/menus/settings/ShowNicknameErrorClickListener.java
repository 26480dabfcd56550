/*
 * Dialog button handler that asks the profile activity to show its nickname error, whichever
 * button was pressed.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

final class ShowNicknameErrorClickListener implements DialogInterface.OnClickListener {

	ShowNicknameErrorClickListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	private final MyProfileActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showNicknameError();
	}
}
