package com.welrira.ui.activity.map.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.legacy.R;
import com.welrira.ui.activity.map.AlternativesMapController;
import com.welrira.view.AlternativesOverlay;

/**
 * Map mode that shows the route alternatives before guidance starts. Its overlay view
 * (alternatives_overlay, an AlternativesOverlay) lists them; the host picks one through its
 * AlternativesLayer callbacks.
 */
public class AlternativesFragment extends MapModeFragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.map_alternatives_fragment, container, false);
	}

	/**
	 * The overlay reports the highlighted and the confirmed route to the host screen.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AlternativesOverlay overlay = (AlternativesOverlay) view.findViewById(R.id.alternatives_overlay);
		overlay.mapController = (AlternativesMapController) getActivity();
	}

	/**
	 * In dialog mode the alternatives are shown in a dialog, so the overlay is hidden.
	 */
	public final void setDialogMode(boolean dialogMode) {
		getView().findViewById(R.id.alternatives_overlay).setVisibility(dialogMode ? View.GONE : View.VISIBLE);
	}
}
