/*
 * List-dialog handler that copies the chosen entry from the activity's emails array into the
 * target text view.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;
import android.widget.TextView;

final class SetTextFromArrayListener implements DialogInterface.OnClickListener {

	SetTextFromArrayListener(MyProfileWithIdActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	private final MyProfileWithIdActivity activity;
	private final TextView textView;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The tapped item's index must lie within emails; for example, which 1 shows emails[1].
		textView.setText(activity.emails[which]);
	}
}
