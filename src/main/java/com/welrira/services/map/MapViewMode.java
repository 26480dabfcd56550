package com.welrira.services.map;

/**
 * What the map screen shows: the plain map, search results, point picking, the route, or the
 * route alternatives to choose from.
 */
public enum MapViewMode {
	MAP,
	SEARCH,
	SELECT_POINT,
	ROUTE,
	ALTERNATIVES;

	/**
	 * Only ROUTE guides along a route; the alternatives overlay is not navigation.
	 */
	public final boolean isNavigation() {
		return this == ROUTE;
	}

	public final boolean isSearch() {
		return this == SEARCH;
	}
}
