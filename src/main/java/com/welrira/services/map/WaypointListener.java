package com.welrira.services.map;

import com.welrira.ui.navigator.HandlingWaypointState;

/**
 * Told by the map manager when a route was requested again for the waypoints, when that request
 * could not be made (a string resource id), and how a reached waypoint is being handled.
 */
public interface WaypointListener {

	void onRouteRequested();

	void showError(int messageId);

	void onHandlingWaypointState(HandlingWaypointState state);
}
