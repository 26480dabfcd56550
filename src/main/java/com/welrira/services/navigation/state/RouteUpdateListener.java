package com.welrira.services.navigation.state;

import com.welrira.services.navigation.RouteDefinition;
import com.welrira.utils.RouteUpdateType;

/**
 * Told by the map manager of each route that was calculated, loaded or updated, and why.
 */
public interface RouteUpdateListener {

	void onRouteUpdated(RouteDefinition route, RouteUpdateType updateType);
}
