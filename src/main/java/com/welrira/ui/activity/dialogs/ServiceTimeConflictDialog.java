/*
 * Asks the user to confirm a reorder that conflicts with a service time, showing the waypoint name
 * and passing the indexes back on Yes. newInstance stores the mode by name and three indexes in
 * the arguments. onCreateDialog restores them into fields that the Yes handler later hands to the
 * SwapListener. The listener is the host activity, cast in onAttach. No does nothing beyond
 * closing.
 */
package com.welrira.ui.activity.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

@SuppressLint("InflateParams")
public final class ServiceTimeConflictDialog extends BaseDialog {
	public static enum Mode {
		MOVE_DOWN, MOVE_UP, DRAG_AND_DROP;
		
		/**
		 * Returns null for a null or unknown name, where valueOf would throw.
		 */
		public static Mode fromName(String name) {
			if (MOVE_UP.name().equals(name)) {
				return MOVE_UP;
			} else if (MOVE_DOWN.name().equals(name)) {
				return MOVE_DOWN;
			} else if (DRAG_AND_DROP.name().equals(name)) {
				return DRAG_AND_DROP;
			}
			
			return null;
		}
	}
	
	public static interface SwapListener {
		void onSwapConfirmed(Mode mode, int indexSwap, int indexToSwap, int indexBordered);
	}
	
	private String serviceTimeName;
	private TextView waypointView;
	private int borderedIndex;
	private int indexToSwap;
	private int swapIndex;
	private Mode mode;
	private SwapListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.service_time_conflict_dialog_layout, null);

		Bundle arguments = getArguments();
		mode = Mode.fromName(arguments.getString("key.mode"));
		serviceTimeName = arguments.getString("service_time_name");
		// getInt returns 0 for a missing key, so a dialog built without newInstance would report
		// index 0.
		swapIndex = arguments.getInt("key.index_swap");
		indexToSwap = arguments.getInt("key.index_to_swap");
		borderedIndex = arguments.getInt("key.index_bordered");
		
		waypointView = (TextView) layout.findViewById(R.id.service_time_dialog_waypoint);
		waypointView.setText(serviceTimeName);

		builder.setView(layout);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mode is null only when the stored name matches no constant, which newInstance
				// never produces.
				listener.onSwapConfirmed(mode, swapIndex, indexToSwap, borderedIndex);
			}
		});

		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel 
			}
		});

		return builder.create();
	}

	public static ServiceTimeConflictDialog newInstance(Mode mode, String serviceTimeName, int indexSwap, int indexToSwap) {
		// Passes -1 as the bordered index, which reaches the listener unchanged.
		return newInstance(mode, serviceTimeName, indexSwap, indexToSwap, -1);
	}
	
	public static ServiceTimeConflictDialog newInstance(Mode mode, String serviceTimeName, int indexSwap, int indexToSwap, int indexBordered) {
		ServiceTimeConflictDialog dialog = new ServiceTimeConflictDialog();
		Bundle arguments = new Bundle();
		arguments.putString("key.mode", mode.name());
		arguments.putString("service_time_name", serviceTimeName);
		arguments.putInt("key.index_swap", indexSwap);
		arguments.putInt("key.index_to_swap", indexToSwap);
		arguments.putInt("key.index_bordered", indexBordered);
		dialog.setArguments(arguments);
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host does not implement SwapListener, so
		// that failure shows at attach time rather than on Yes.
		listener = (SwapListener) activity;
	}
}
