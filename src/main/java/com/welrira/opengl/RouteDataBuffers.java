package com.welrira.opengl;

/**
 * What one tile draws for one route: the route's line data, its own icons and its warning icons.
 */
final class RouteDataBuffers {

	enum Level {
		ROUTE,
		OVERLAYS
	}

	RouteTileData data;
	TileContent markers;
	TileContent warnings;

}
