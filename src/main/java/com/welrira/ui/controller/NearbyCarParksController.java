package com.welrira.ui.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrira.services.NearbyCarParks;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;

/**
 * Fills a car parks row with one line per nearby car park. A tap on a line selects that car park;
 * a tap elsewhere on the row asks for all of them (index -1) and is reported under the given
 * analytics category.
 */
public final class NearbyCarParksController {

	public interface NearbyCarParksListener {
		void onNearbyCarParkSelected(NearbyCarParks nearbyCarParks, int selected);
	}

	private NearbyCarParksController() {
	}

	/**
	 * Hides the row until bind has car parks to show in it.
	 */
	public static void prepare(View view) {
		view.setVisibility(View.GONE);
	}

	public static void bind(View view, final NearbyCarParks carParks, final CoreServiceContext service, final NearbyCarParksListener listener, final Category category) {
		final ViewGroup container = (ViewGroup) view;
		container.removeAllViews();
		for (int i = 0; i < carParks.items.size(); i++) {
			final int index = i;
			final TextView line = new TextView(view.getContext());
			line.setText(carParks.items.get(i).label);
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onNearbyCarParkSelected(carParks, index);
				}
			});
			container.addView(line);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new EventTracker(service.getApplication()).withCategory(category).withAction(Action.MORE_PARKINGS_CLICK).send2();
				listener.onNearbyCarParkSelected(carParks, -1);
			}
		});
		view.setVisibility(View.VISIBLE);
	}
}
