package com.welrira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.welrira.ui.model.RouteProgressModel;

/**
 * Flips the odometer rows of the map overlay (distance, time, speed) one after another. With a
 * route model set, it flips only while the route has a waypoint before the destination; the
 * destination row alone stays in place.
 */
public class OdometerFlipper extends ViewFlipper {

	private RouteProgressModel model;

	public OdometerFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setModel(RouteProgressModel model) {
		this.model = model;
	}

	public final void start() {
		startFlipping();
	}

	@Override
	public void showNext() {
		if (model == null || model.size() > 1) {
			super.showNext();
		}
	}
}
