/*
 * Dialog that lists waypoint names and lets the user go forward or change. Forward hands the mode,
 * service time and waypoint id back to the host activity through
 * NoWaypointsPrecisionDialogListener. All inputs travel in the arguments Bundle, with the mode
 * stored by name and turned back into a Mode in onCreateDialog, so they survive the fragment being
 * recreated.
 */
package com.welrira.ui.activity.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

@SuppressLint("InflateParams")
public final class NoWaypointsPrecisionDialog extends BaseDialog {
	TextView waypointsView;
	Dialog dialog;
	private NoWaypointsPrecisionDialogListener listener;
	private Mode mode;
	private ServiceTimeInfo serviceTime;
	private int waypointId;

	/**
	 * Full form of the factory; a null mode is stored as a null string, which later reads back as
	 * a null Mode.
	 */
	public static NoWaypointsPrecisionDialog newInstance(Mode mode, ServiceTimeInfo serviceTime,
			int waypointId, String poisNames) {
		NoWaypointsPrecisionDialog dialog = new NoWaypointsPrecisionDialog();
		Bundle arguments = new Bundle();
		arguments.putString("waypoints_names", poisNames);
		arguments.putString("mode", mode != null ? mode.name() : null);
		arguments.putSerializable("service_time_data", serviceTime);
		arguments.putInt("waypoint_id", waypointId);
		dialog.setArguments(arguments);
		return dialog;
	}

	/**
	 * Short form for callers with no service time or waypoint. It stores null and -1, and
	 * onPrecisionChosen receives them as they are.
	 */
	public static NoWaypointsPrecisionDialog newInstance(Mode mode, String poisNames){
		NoWaypointsPrecisionDialog dialog = new NoWaypointsPrecisionDialog();
		Bundle arguments = new Bundle();
		arguments.putString("waypoints_names", poisNames);
		arguments.putString("mode", mode != null ? mode.name() : null);
		arguments.putSerializable("service_time_data", null);
		arguments.putInt("waypoint_id", -1);
		dialog.setArguments(arguments);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		NaviAlertDialogBuilder dialogBuilder = new NaviAlertDialogBuilder(
				getActivity());
		View view = (getActivity().getLayoutInflater().inflate(
				R.layout.no_waypoints_precision_dialog, null));
		dialogBuilder.setView(view);
		// Arguments are read here rather than in the factory, so a recreated fragment gets them
		// back from its saved Bundle. A null or unknown mode name yields a null Mode.
		this.mode = Mode.fromString(this.getArguments().getString("mode"));
		this.serviceTime = (ServiceTimeInfo) this.getArguments().getSerializable("service_time_data");
		this.waypointId = this.getArguments().getInt("waypoint_id");
		this.waypointsView = (TextView) view
				.findViewById(R.id.waypoints_container);
		this.waypointsView.setText(this.getArguments()
				.getString("waypoints_names"));

		dialogBuilder.setPositiveButton(R.string.forward,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only forward notifies the listener; change closes the dialog with no
						// callback.
						listener.onPrecisionChosen(mode, serviceTime, waypointId);
					}
				});
		dialogBuilder.setNegativeButton(R.string.change,
				new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int which) {
						// Only closes the dialog.
					}
				});
		dialogBuilder.setTitle(getResources().getString(
				R.string.no_waypoints_precision));
		dialog = dialogBuilder.create();
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the dialog is attached to an activity that does not
		// implement the listener.
		this.listener = (NoWaypointsPrecisionDialogListener) activity;
	}

	public interface NoWaypointsPrecisionDialogListener {
		void onPrecisionChosen(Mode mode, ServiceTimeInfo serviceTime, int waypointId);
	}

	public enum Mode {
		DO_OPTIMIZE, ON_TIME_WINDOW, CLEAN;

		/**
		 * Matches the exact, case-sensitive name. For example, "CLEAN" gives CLEAN, while "clean"
		 * or null give null instead of an exception as valueOf would throw.
		 */
		public static Mode fromString(String value) {
			if (DO_OPTIMIZE.name().equals(value)) {
				return DO_OPTIMIZE;
			} else if (ON_TIME_WINDOW.name().equals(value)) {
				return ON_TIME_WINDOW;
			} else if (CLEAN.name().equals(value)) {
				return CLEAN;
			}
			return null;
		}
	}
}
