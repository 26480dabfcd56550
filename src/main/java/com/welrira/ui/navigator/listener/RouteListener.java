package com.welrira.ui.navigator.listener;

import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;

/**
 * Told when navigation switches to a live route and when a live route is dropped from the active
 * route's alternatives.
 */
public interface RouteListener {

	void onLiveRoute(RouteSection route);

	void onRouteSkipped(RouteDefinition route);
}
