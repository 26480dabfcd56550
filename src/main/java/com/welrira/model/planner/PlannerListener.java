package com.welrira.model.planner;

/**
 * Asked by the trip plan while it builds a route request and a waypoint still has no location:
 * the listener lets the user pick one (a search around contextHint) for the waypoint at position.
 */
public interface PlannerListener {

	void requestPoint(String contextHint, int position);
}
