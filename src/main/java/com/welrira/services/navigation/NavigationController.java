package com.welrira.services.navigation;

/**
 * Takes the routes a route download produced (the chosen route's alternatives and the live routes
 * beside it) into navigation.
 */
public interface NavigationController {

	void applyRoute(NavigationEvent event);
}
