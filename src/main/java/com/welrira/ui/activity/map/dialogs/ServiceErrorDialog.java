package com.welrira.ui.activity.map.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.ui.activity.dialogs.BaseDialogFragment;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Shows an error the server answered with as a modal dialog, where a toast would be too short
 * for it (see MessageBinder). OK closes it.
 */
public final class ServiceErrorDialog extends BaseDialogFragment {

	private static final String ARG_MESSAGE = "arg.message";

	/**
	 * error may be null; the message is what the user reads.
	 */
	public static ServiceErrorDialog newInstance(String message, ErrorResponse error) {
		ServiceErrorDialog dialog = new ServiceErrorDialog();
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message != null || error == null ? message : error.getLocMsg());
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new NaviAlertDialogBuilder(getActivity())
			.setTitle(R.string.important_infomation)
			.setMessage(getArguments().getString(ARG_MESSAGE))
			.setPositiveButton(R.string.ok, null)
			.create();
	}
}
