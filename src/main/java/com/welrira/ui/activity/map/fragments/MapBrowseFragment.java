package com.welrira.ui.activity.map.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.legacy.R;

/**
 * Map mode for browsing the map freely: the map buttons over the map, nothing else. A press on
 * the overlay closes the map's popups first.
 */
public class MapBrowseFragment extends MapModeFragment {

	private Listener listener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must implement Listener, or this cast fails.
		listener = (Listener) getActivity();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.map_browse_fragment, container, false);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the map still receive the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
					listener.onInteraction();
				}
				return false;
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		listener = null;
		super.onDestroy();
	}

	public interface Listener {

		void onInteraction();
	}
}
