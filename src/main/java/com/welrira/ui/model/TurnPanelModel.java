package com.welrira.ui.model;

import com.welrira.ui.navigator.RouteStop;

/**
 * Holds the two upcoming stops for the turn panels. Either may be null.
 */
public final class TurnPanelModel extends ObservableModel {

	/**
	 * Primary stop announced in the large turn panel.
	 */
	RouteStop primary;

	/**
	 * Secondary stop, announced in the smaller turn panel.
	 */
	RouteStop secondary;

	/**
	 * Always notifies, even when the stops are unchanged.
	 */
	public final void setStops(RouteStop primary, RouteStop secondary) {
		this.primary = primary;
		this.secondary = secondary;
		notifyListeners();
	}

	/**
	 * Both stops become null, which the binder shows as an empty turn panel.
	 */
	public final void clear() {
		setStops(null, null);
	}

}
