/*
 * Stateless shared dialog handler whose single instance, dismissListener, hands dismissal to
 * ProfileBaseActivity.dismissDialog on any button.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	static final DialogInterface.OnClickListener dismissListener = new DismissDialogListener();

	/**
	 * The private constructor keeps the shared instance the only one.
	 */
	private DismissDialogListener() {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ProfileBaseActivity.dismissDialog(dialog);
	}
}
