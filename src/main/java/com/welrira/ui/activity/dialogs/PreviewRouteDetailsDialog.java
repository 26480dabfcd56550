/*
 * Shows a route's destination, its intermediate stopovers and a description of its settings, and
 * reports the user's choice to a ModeListener host. newInstance stores the mode, route,
 * progressable flag and route types in the arguments, and onCreateDialog reads them back, fills
 * the views and wires the Change and positive buttons. When progressable, a Runnable on the
 * Handler created in onAttach counts down from ten seconds and then selects the stored mode by
 * itself. Touching the scroll view or pressing a button stops the countdown, and onDetach removes
 * any pending tick.
 */
package com.welrira.ui.activity.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.map.RouteRepresentation;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.fragments.RouteDescriptionBuilder;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.view.NaviAlertDialogBuilder;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public final class PreviewRouteDetailsDialog extends BaseDialog {

	public static enum Mode {
		FORWARD_MEMORY, FORWARD_STORED, CHANGE;
	}

	public interface ModeListener {
		void onModeSelected(Mode mode, RouteRepresentation route);
	}

	private static final String lineSeparator = System.getProperty("line.separator");

	private TextView waypointsView;
	private TextView settingsView;
	private TextView viaView;
	
	// Set in onAttach to the host activity when it implements ModeListener, otherwise null; every
	// selection path checks for null.
	public ModeListener listener;

	private RouteRepresentation route;
	private Mode mode;

	Resources r;
	private RouteTypes routeTypes;
	private WaypointList waypointList;

	private TextView countdownView;
	private Runnable countdownTask;
	private Handler handler;
	// Seconds left; each run of countdownTask reads it and then decrements it.
	private int countdown;

	// True while the countdown is active; the first touch on the scroller clears it for the rest
	// of the dialog's life.
	private boolean progressable;

	private ProgressBar progressBar;

	private ScrollView scroller;

	// newInstance always stores false; when true, stopovers before the declaration index get a
	// resolved suffix.
	private boolean continueRoute;

	private final int countdownSeconds = 10;
	private int stopoversNumber;

	// The mode is stored by name and restored with Mode.valueOf. The route types travel as a
	// DataChunkParcelable and come back through RouteTypes.fromStorage.
	public static PreviewRouteDetailsDialog newInstance(Mode mode, RouteRepresentation route, boolean progressable, RouteTypes routeTypes) {
		PreviewRouteDetailsDialog result = new PreviewRouteDetailsDialog();
		Bundle arguments = new Bundle();
		arguments.putString("param.route_mode", mode.name());
		arguments.putParcelable("param.route_representation", route);
		arguments.putBoolean("param.progressable", progressable);
		arguments.putBoolean("param.continue_route", false);
		arguments.putParcelable("param.route_types", DataChunkParcelable.fromBuilder(routeTypes));
		result.setArguments(arguments);
		return result;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(this.getActivity());
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.preview_route_details_dialog_layout, null);
		builder.setView(layout);
		Bundle arguments = this.getArguments();
		route = (RouteRepresentation) arguments.getParcelable("param.route_representation");
		mode = Mode.valueOf(arguments.getString("param.route_mode"));
		progressable = arguments.getBoolean("param.progressable");
		continueRoute = arguments.getBoolean("param.continue_route");

		scroller = (ScrollView) layout.findViewById(R.id.scroller);
		// touching the details stops the automatic countdown
		scroller.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (progressable) {
					progressable = false;
					stopCountdown();
					progressBar.setVisibility(View.GONE);
					countdownView.setVisibility(View.GONE);
				}
				// Returning false leaves the event to the ScrollView, so the touch that stops the
				// countdown still scrolls.
				return false;
			}
		});

		waypointList = route.getDeclaration().path;
		stopoversNumber = waypointList.elements.length;
		r = this.getActivity().getResources();
		// The last path element is the destination shown in the title, so the path must hold at
		// least one element.
		builder.setTitle(r.getString(R.string.to) + ": " + waypointList.elements[stopoversNumber - 1].getName());
		this.viaView = (TextView) layout.findViewById(R.id.via);
		viaView.setText(r.getString(R.string.via) + ":");
		waypointsView = (TextView) layout.findViewById(R.id.waypoints);

		String waypointsText = "";
		final Integer resolvedStopoverIndex = route.getDeclaration().index;
		// the starting point is listed only when the resolved index is 0
		int noviaMode = 0;
		Integer index = route.getDeclaration().index;
		// With index 0 the loop starts at element 0 and the start point is listed. With a null or
		// nonzero index it starts at 1. For a four-element path with index 2, elements 1 and 2 are
		// listed; element 3 is only in the title.
		if (index == null || index != 0) {
			noviaMode = 1;
		}

		int addedWaypoints = 0;
		for (int i = noviaMode; i < stopoversNumber - 1; ++i) {
			addedWaypoints++;
			waypointsText += waypointList.elements[i].getName();
			// With continueRoute true and index 3, elements 1 and 2 get the resolved suffix and
			// element 3 does not.
			if (!continueRoute || resolvedStopoverIndex == null || !(i < resolvedStopoverIndex)) {
				waypointsText += lineSeparator;
			} else {
				waypointsText += " (" + getActivity().getResources().getString(R.string.resolved) + ")" + lineSeparator;
			}
		}
		waypointsView.setText(waypointsText);

		// Nothing listed, for example a two-element path with a nonzero index, so the via label is
		// hidden too.
		if (addedWaypoints == 0) {
			viaView.setVisibility(View.GONE);
		}

		settingsView = (TextView) layout.findViewById(R.id.settings);
		routeTypes = RouteTypes.fromStorage(DataChunkParcelable.fromBundle(arguments, "param.route_types"));
		settingsView.setText(RouteDescriptionBuilder.describeRoute(this.getActivity(), route.getDeclaration(), routeTypes));
		
		builder.setNegativeButton(R.string.change, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The pending tick is removed before reporting, so the countdown cannot report a
				// second selection after this click.
				stopCountdown();
				if (listener != null) {
					listener.onModeSelected(Mode.CHANGE, route);
				}
				dismiss();
			}
		});
		
		// The label depends on progressable at build time. The button reports the mode passed to
		// newInstance, while Change always reports CHANGE.
		builder.setPositiveButton(progressable ? R.string.forward : R.string.navigate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stopCountdown();
				if (listener != null) {
					listener.onModeSelected(mode, route);
				}
				dismiss();
			}
		});

		countdownView = (TextView) layout.findViewById(R.id.countdown);
		progressBar = (ProgressBar) layout.findViewById(R.id.progress);
		if (progressable) {
			countdownView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			countdown = countdownSeconds;
			// ticks once a second and selects the route mode when the countdown ends
			countdownTask = new Runnable() {
				public void run() {
					// c is the value before the decrement. The first run shows 10 at 0% progress,
					// the run with c 1 shows 1 at 90%, and the run with c 0, about ten seconds
					// after the start, ends the countdown.
					final int c = countdown--;
					if (c <= 0) {
						// Dismisses only when the host reports itself resumed, but the listener
						// below is notified in either case.
						if (getActivity() != null && ((CoreActivity) getActivity()).getResumed()) {
							dismiss();
						}

						stopCountdown();
						if (listener != null) {
							listener.onModeSelected(mode, route);
						}
					} else {
						countdownView.setText(Integer.toString(c));
						handler.postDelayed(countdownTask, 1000L);
						progressBar.setProgress(100 * (countdownSeconds - c) / countdownSeconds);
					}
				}
			};
			// The first tick runs at once during onCreateDialog, so the countdown shows 10 as the
			// dialog appears.
			countdownTask.run();
		}

		
		return builder.create();
	}

	// Uses the handler created in onAttach, which the fragment lifecycle runs before
	// onCreateDialog.
	private void stopCountdown() {
		if (countdownTask != null) {
			handler.removeCallbacks(countdownTask);
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		handler = new Handler();
		listener = activity instanceof ModeListener ? (ModeListener) activity : null;
	}

	@Override
	public void onDetach() {
		// Removing the pending tick here keeps the countdown from touching views or the listener
		// after detach.
		stopCountdown();
		super.onDetach();
	}

}
