package com.welrira.services.navigation;

import com.welrira.datamodel.aggregate.route.RouteArea;

import java.util.Collections;
import java.util.List;

/**
 * The areas of one kind that a route summary is framed on.
 */
final class RouteAreas {

	private RouteAreas() {
	}

	/**
	 * No source of route areas is known in the first commit, so every kind has none and summaries
	 * frame the route's points.
	 */
	static List<RouteArea> ofKind(byte kind) {
		return Collections.<RouteArea>emptyList();
	}
}
