package com.welrira.model.planner;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.ui.utils.PlannerWaypoint;

import java.util.List;

/**
 * The planner as its waypoint editor sees it: the ordered waypoints, the text typed for each, and
 * the waypoint chosen for the next action. The trip planner's model implements it.
 */
public interface RoutePlanner {

	/**
	 * The waypoints in route order: the start first and the destination last.
	 */
	List<PlannerWaypoint> getWaypoints();

	/**
	 * Stores the text typed for the waypoint at index; null or "" means none.
	 */
	void setWaypointQuery(int index, String query);

	/**
	 * Puts the location into the slot at index; an index just past the last slot adds a slot.
	 */
	void setWaypoint(int index, FavoriteLocation location, boolean notify, PlannerModelListener.WaypointChangeType changeType);

	/**
	 * Makes the waypoint at index the one the next action applies to.
	 */
	void selectWaypoint(int index, boolean notify, boolean fromUser);
}
