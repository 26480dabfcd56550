/*
 * Asks the user whether to route to the active waypoint or to the next one. Both locations are
 * stored in the arguments as DataChunkParcelables and restored when the dialog is built. Each row
 * shows one location's name and, when tapped, tells the route host which one was picked and then
 * dismisses the dialog.
 */
package com.welrira.ui.activity.map.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.view.NaviAlertDialogBuilder;

public final class WaypointChoiceDialog extends MapDialogFragmentBase {
	/**
	 * left fills the active-waypoint row and right the next-waypoint row.
	 */
	private static String leftArgKey = "param.left";
	private static String rightArgKey = "param.right";

	public static WaypointChoiceDialog newInstance(FavoriteLocation left, FavoriteLocation right) {
		final WaypointChoiceDialog dialog = new WaypointChoiceDialog();
		final Bundle args = new Bundle();
		args.putParcelable(leftArgKey, DataChunkParcelable.fromBuilder(left));
		args.putParcelable(rightArgKey, DataChunkParcelable.fromBuilder(right));
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final FavoriteLocation leftFavoriteLocation = FavoriteLocation.fromStorage(DataChunkParcelable.fromBundle(getArguments(), leftArgKey));

		final FavoriteLocation rightFavoriteLocation = FavoriteLocation.fromStorage(DataChunkParcelable.fromBundle(getArguments(), rightArgKey));

		final View contentsView = getActivity().getLayoutInflater().inflate(R.layout.choose_waypoint_dialog, null);
		contentsView.findViewById(R.id.activeWaypoint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMapHost().onActiveWaypointChosen();
				dismiss();
			}
		});
		((TextView)contentsView.findViewById(R.id.activeWaypointText)).setText(leftFavoriteLocation.getName());
		// Mirrors the active row: this one reports the next waypoint to the host and closes the
		// dialog.
		contentsView.findViewById(R.id.nextWaypoint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMapHost().onNextWaypointChosen();
				dismiss();
			}
		});
		((TextView)contentsView.findViewById(R.id.nextWaypointText)).setText(rightFavoriteLocation.getName());
		// Not cancelable, so back or an outside touch cannot close it; the user must pick one of
		// the two rows.
		setCancelable(false);

		return new NaviAlertDialogBuilder(getActivity())
			.setTitle(R.string.route_to)
			.setView(contentsView)
			.create();
	}
}
