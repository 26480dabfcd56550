package com.welrira.utils;

import com.welrira.legacy.R;

/**
 * Outcomes of checking a planned route's waypoints before the route is computed.
 */
public final class RouteWaypointsValidator {

	private RouteWaypointsValidator() {
	}

	public enum ValidationResult {
		VALIDATED(null),
		/** Two neighbouring waypoints are the same place. */
		NEIGHBOUR_DUPLICATION(R.string.planner_waypoints_neighbour_duplication);

		/** The message shown for the outcome; null when there is nothing to tell. */
		public final Integer messageId;

		ValidationResult(Integer messageId) {
			this.messageId = messageId;
		}
	}
}
