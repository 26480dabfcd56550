/*
 * Holds one stop on a route: its element descriptor, its distance and its index in the route.
 * isFinalPaidStop is true only at the last segment index with a Waypoint payload.
 */
package com.welrira.ui.navigator;

import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.objects.RouteElement;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.navigation.RouteDefinition;

public final class RouteStop {
	public final RouteElement descriptor;
	public final double distance;
	final RouteDefinition route;
	private final int index;

	public RouteStop(RouteDefinition route, int index, RouteElement descriptor, double distance) {
		this.route = route;
		this.index = index;
		this.descriptor = descriptor;
		this.distance = distance;
	}

	@Override
	public final String toString() {
		DebugLog.isEnabled();
		return super.toString();
	}

	public final boolean isFinalPaidStop() {
		// With 4 segments only index 3 passes the first test; the payload type then decides the
		// result.
		return this.index == this.route.routeData.getSegmentCount() - 1 &&
				(this.descriptor.payload instanceof Waypoint);
	}
}
