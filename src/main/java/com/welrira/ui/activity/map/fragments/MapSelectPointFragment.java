/*
 * Lets the user choose a point on the map. It shows the select-point tutorial, dismisses it on the
 * first touch-down on the map, and on confirm passes the host's current location to selectPoint.
 * The activity must implement SelectPointHost, and the buttons are wired in onServiceConnected,
 * after the view exists.
 */
package com.welrira.ui.activity.map.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.controller.UserTutorialManager;

public class MapSelectPointFragment extends MapModeFragment {

	private View trackingButton;
	private SelectPointHost host;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View fragmentContainerView = inflater.inflate(R.layout.map_select_point_fragment, container, false);

		// Returns false so the map itself still receives the gesture.
		fragmentContainerView.findViewById(R.id.map_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Finds the tutorial view inside the touched map layout.
					UserTutorialManager.dismissTutorial(v.findViewById(R.id.tutorial_select), UserTutorialManager.Type.MAP_SELECT_POINT, null);
				}
				return false;
			}
		});

		trackingButton = fragmentContainerView.findViewById(R.id.tracking_button);
		UserTutorialManager.showTutorial(fragmentContainerView.findViewById(R.id.tutorial_select), UserTutorialManager.Type.MAP_SELECT_POINT);

		return fragmentContainerView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The containing activity must implement SelectPointHost.
		host = (SelectPointHost) getActivity();
	}

	@Override
	public void onServiceConnected(final CoreServiceContext context) {
		super.onServiceConnected(context);

		trackingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Both host calls are made only while resumed.
				if (isResumed()) {
					host.onInteraction();
					host.onTrackingRequested();
				}
			}
		});
		// The point under the map's centre is the one chosen.
		getView().findViewById(R.id.select_point_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (isResumed()) {
					host.selectPoint(host.getCurrentLocation());
				}
			}
		});
	}

	/**
	 * Implemented by the containing activity, which supplies the centre location and receives the
	 * chosen point.
	 */
	public interface SelectPointHost {

		void onTrackingRequested();

        void onInteraction();

		void selectPoint(FavoriteLocation location);

		FavoriteLocation getCurrentLocation();
    }
}
