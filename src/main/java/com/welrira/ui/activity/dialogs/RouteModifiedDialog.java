/*
 * Asks whether to save a modified route and calls back into the host activity, which must
 * implement Listener. Yes closes the dialog only if onSave returns true, so a failed save leaves
 * it open. No calls onDiscard and then closes. Cancel has no handler.
 */
package com.welrira.ui.activity.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

public final class RouteModifiedDialog extends BaseDialog {
	public interface Listener {
		boolean onSave();

		void onDiscard();
	}

	public static RouteModifiedDialog newInstance() {
		return new RouteModifiedDialog();
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(this.getActivity());
		builder
				.setTitle(R.string.route_modified_title)
				.setMessage(R.string.route_modified_question)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A host that is not a Listener throws ClassCastException here, on the
						// click rather than at attach time.
						if (((Listener) getActivity()).onSave()) {
							dialog.dismiss();
						}
					}
				})
				.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Listener) getActivity()).onDiscard();
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}
}
