package com.welrira.ui.activity.map.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.legacy.R;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.event.MapAtlasListener;
import com.welrira.ui.model.InfoSource;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Map mode for browsing the map freely: the map buttons over the map and the bar naming the place
 * tapped on it. A press on the overlay closes the map's popups first.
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
	public void onServiceConnected(final CoreServiceContext context) {
		super.onServiceConnected(context);
		// The bar shows the place tapped on the map; a tap on it asks for more about that place.
		getView().findViewById(R.id.info_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onContextMenuAction(MapAtlasListener.MapContextMenuAction.MORE_INFO, context.mapController.formatter.model);
				}
			}
		});
		// A long press on it selects the place and offers its actions: more about it, navigating to
		// it, adding a POI there.
		getView().findViewById(R.id.info_bar).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				context.mapController.setSelectedWaypoint(context.mapController.formatter.model.getPoint());
				new NaviAlertDialogBuilder(getActivity()).setItems(R.array.map_context_menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onContextMenuAction(MapAtlasListener.MapContextMenuAction.values()[which], context.mapController.formatter.model);
						}
					}
				}).show();
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		listener = null;
		super.onDestroy();
	}

	public interface Listener {

		void onInteraction();

		boolean onContextMenuAction(MapAtlasListener.MapContextMenuAction action, InfoSource source);
	}
}
