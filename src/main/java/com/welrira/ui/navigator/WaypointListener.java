package com.welrira.ui.navigator;

import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.location.LocationFix;

/**
 * Follows the stops of the route being navigated: told of each fix and of each new route.
 */
public interface WaypointListener {

	void onLocationUpdate(LocationFix locationFix);

	void onRouteChanged(RouteDefinition route);

	boolean isActive();
}
