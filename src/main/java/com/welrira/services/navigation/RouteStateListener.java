package com.welrira.services.navigation;

import com.welrira.utils.RouteUpdateType;

/**
 * Told by the route manager, under its lock, when the active route is set or updated and when it
 * is cleared.
 */
public interface RouteStateListener {

	void onRouteUpdated(RouteDefinition route, RouteUpdateType updateType);

	void onRouteCleared();
}
