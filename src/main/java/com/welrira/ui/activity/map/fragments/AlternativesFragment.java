package com.welrira.ui.activity.map.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.legacy.R;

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
}
