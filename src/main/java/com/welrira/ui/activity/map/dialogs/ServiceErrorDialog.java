package com.welrira.ui.activity.map.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.ui.activity.dialogs.BaseDialogFragment;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Shows an error the server answered with as a modal dialog, where a toast would be too short
 * for it (see MessageBinder). OK closes it; when the error carries the packages to buy, "buy now"
 * hands them to the host (DialogHost.onOrderPrompt).
 */
public final class ServiceErrorDialog extends BaseDialogFragment {

	private static final String ARG_MESSAGE = "arg.message";
	private static final String ARG_ORDER_PROMPT = "arg.order_prompt";

	/**
	 * error may be null; the message is what the user reads.
	 */
	public static ServiceErrorDialog newInstance(String message, ErrorResponse error) {
		ServiceErrorDialog dialog = new ServiceErrorDialog();
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message != null || error == null ? message : error.getLocMsg());
		if (error != null && error.getOrderPrompt() != null) {
			args.putParcelable(ARG_ORDER_PROMPT, DataChunkParcelable.fromBuilder(error.getOrderPrompt()));
		}
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
		builder.setTitle(R.string.important_infomation)
			.setMessage(getArguments().getString(ARG_MESSAGE))
			.setPositiveButton(R.string.ok, null);
		final OrderPrompt prompt = OrderPrompt.fromStorage(DataChunkParcelable.fromBundle(getArguments(), ARG_ORDER_PROMPT));
		if (prompt != null && getDialogHost() != null) {
			builder.setNegativeButton(R.string.buy_now, (dialog, which) -> getDialogHost().onOrderPrompt(prompt));
		}
		return builder.create();
	}
}
