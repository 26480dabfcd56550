package com.welrira.ui.activity.map;

import com.welrira.services.map.MapView;

/**
 * The map screen as its overlays see it, besides what the map manager sees (MapView).
 */
public interface MapViewHost extends MapView {

	/**
	 * Sends the arrival-time SMS to the given number, or lets the user enter one when null.
	 */
	void sendArrivalSmsTo(String number);
}
