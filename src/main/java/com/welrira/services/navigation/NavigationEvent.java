package com.welrira.services.navigation;

import java.util.Collections;
import java.util.List;

/**
 * The route alternatives of one request as the map and the navigator receive them: the request
 * with one summary per alternative, the sections of the plain alternatives and the live routes
 * offered beside the route being driven. alternativesId is the store index of the request, so a
 * listener redraws only when it changes.
 */
public final class NavigationEvent {

	public final RouteAlternativesInfo holder;

	public final List<RouteSection> routes;

	/** Live routes; empty when none were received or restored. */
	public final List<RouteDefinition> alternatives;

	public final Integer alternativesId;

	public NavigationEvent(RouteAlternativesInfo holder, List<RouteSection> routes, List<RouteDefinition> alternatives) {
		this.holder = holder;
		this.routes = routes;
		this.alternatives = alternatives != null ? alternatives : Collections.<RouteDefinition>emptyList();
		this.alternativesId = holder.alternativeIndex;
	}
}
