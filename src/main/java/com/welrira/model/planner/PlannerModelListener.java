package com.welrira.model.planner;

/**
 * Listener side of the trip plan's waypoint changes: how a changed waypoint came in.
 */
public interface PlannerModelListener {

	/**
	 * Where a new waypoint came from.
	 */
	enum WaypointChangeType {
		WAYPOINT_ADDED_FROM_ANOTHER_ACTIVITY,
		WAYPOINT_ADDED_FROM_VOICE_RECOGNITION,
		WAYPOINT_ADDED_FROM_COORDINATES_DIALOG
	}
}
