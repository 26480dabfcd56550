/*
 * Dialog button handler that calls the profile activity's save on any button, unlike
 * ValidateAndSaveClickListener, which calls validateAndSave.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

final class SaveProfileClickListener implements DialogInterface.OnClickListener {

	SaveProfileClickListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	private final MyProfileActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.save();
	}
}
