/*
 * Keeps the rank of the most recent route response and reports activity from it; clearing the
 * route resets it to unknown.
 */
package com.welrira.ui;

import com.welrira.services.gps.TrackBuffer;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteStateListener;
import com.welrira.utils.RouteUpdateType;

public final class RouteStateTracker implements TrackBuffer.ActivityOptions, RouteStateListener {

	/**
	 * Volatile, so a value written by a route callback is visible to isActive on any thread.
	 */
	private volatile Integer cachedType;

	// Active while no route state is known or the state equals 1
	@Override
	public final boolean isActive() {
		// Read once so the null check and intValue see the same value.
		Integer type = cachedType;
		return type == null || type.intValue() == 1;
	}

	@Override
	public final void onRouteUpdated(RouteDefinition route, RouteUpdateType updateTypeMask) {
		cachedType = route.response.getRank();
	}

	@Override
	public final void onRouteCleared() {
		cachedType = null;
	}
}
