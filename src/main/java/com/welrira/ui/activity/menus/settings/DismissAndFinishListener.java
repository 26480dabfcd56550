/*
 * Dialog button handler that dismisses the dialog first and then finishes the ID-based profile
 * activity, for any button.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {

	DismissAndFinishListener(MyProfileWithIdActivity activity) {
		this.activity = activity;
	}

	private final MyProfileWithIdActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
