package com.welrira.ui.activity.map.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Asks whether to drive around the traffic jam on the route. The answer goes to the host
 * (TrafficJamListener); closing the dialog in any way tells the host it was dismissed.
 */
public final class TrafficJamDialog extends AbstractMapDialog {

	public static TrafficJamDialog newInstance() {
		return new TrafficJamDialog();
	}

	/**
	 * Null when the fragment is detached. The host must implement TrafficJamListener, or this
	 * cast throws ClassCastException.
	 */
	private TrafficJamListener getListener() {
		return (TrafficJamListener) getMapDialogHost();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new NaviAlertDialogBuilder(getActivity())
			.setTitle(R.string.avoid_traffic_jam_title)
			.setMessage(R.string.avoid_traffic_jam_question)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TrafficJamListener listener = getListener();
					if (listener != null) listener.onTrafficJamAccepted();
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TrafficJamListener listener = getListener();
					if (listener != null) listener.onTrafficJamRejected();
				}
			})
			.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		TrafficJamListener listener = getListener();
		if (listener != null) listener.onDialogDismissed();
		super.onDismiss(dialog);
	}
}
