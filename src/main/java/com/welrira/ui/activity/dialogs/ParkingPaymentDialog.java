package com.welrira.ui.activity.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Lists the parking payment options of the zone the user is in, one row per zone category and
 * rule. A zone without options shows that payment is not supported there.
 */
public final class ParkingPaymentDialog extends BaseDialog {

	public interface Listener {
		void showParkingPayment();
	}

	private static final String EXTRA_DATA = "extra.parking_payment_data";
	private static final String EXTRA_FROM_NAVIGATION = "extra.from_navigation";

	public static ParkingPaymentDialog newInstance(ParkingPaymentData data) {
		return newInstanceFromNavigation(data, false);
	}

	public static ParkingPaymentDialog newInstanceFromNavigation(ParkingPaymentData data, boolean fromNavigation) {
		final ParkingPaymentDialog dialog = new ParkingPaymentDialog();
		final Bundle args = new Bundle();
		args.putParcelable(EXTRA_DATA, data);
		args.putBoolean(EXTRA_FROM_NAVIGATION, fromNavigation);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final ParkingPaymentData data = getArguments().getParcelable(EXTRA_DATA);
		final NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
		builder.setTitle(R.string.important_infomation);
		if (data == null || data.options.isEmpty()) {
			builder.setMessage(R.string.parking_payment_not_supported);
		} else {
			final String[] rows = new String[data.options.size()];
			for (int i = 0; i < rows.length; i++) {
				final ParkingPaymentOption option = data.options.get(i);
				rows[i] = option.method.categoryId + " / " + option.tariff.id;
			}
			builder.setItems(rows, null);
		}
		builder.setPositiveButton(R.string.ok, null);
		return builder.create();
	}
}
