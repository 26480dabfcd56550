package com.welrira.core.lifecycle.cleanup;

import com.welrira.services.map.MapManager;

import javax.inject.Inject;

/**
 * Ends the map session once the map screen closes for good: the route, its tiles and its
 * surroundings are dropped.
 */
public final class SessionCleaner {
	private final MapManager mapManager;

	@Inject
	public SessionCleaner(MapManager mapManager) {
		this.mapManager = mapManager;
	}

	public final void cleanUp() {
		mapManager.stopServices();
	}
}
