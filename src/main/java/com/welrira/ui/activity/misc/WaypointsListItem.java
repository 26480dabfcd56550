/*
 * Maneuver list entry with one icon and a growing list of waypoints, each holding display texts
 * and a protocol waypoint. It reports the WAYPOINTS type.
 */
package com.welrira.ui.activity.misc;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class WaypointsListItem implements com.welrira.ui.activity.misc.IManeuverListItemHolder {
    final Drawable icon;

	public WaypointsListItem(Drawable icon) {
		this.icon = icon;
		// Starts empty; callers fill it through the public field.
		this.waypoints = new ArrayList<Waypoint>();
	}

	@Override
	public final IManeuverListItemHolder.Type getType() {
		return IManeuverListItemHolder.Type.WAYPOINTS;
	}

	public static final class Waypoint {
		final String title;
		final String subtitle;
		/**
		 * Fully qualified because the nested class has the same simple name.
		 */
		final com.welrira.net.protocol.objects.Waypoint point;

		public Waypoint(String title, String subtitle, com.welrira.net.protocol.objects.Waypoint point) {
			this.title = title;
			this.subtitle = subtitle;
			this.point = point;
		}
	}

	/**
	 * The reference is final but the list stays mutable.
	 */
	public final List<Waypoint> waypoints;
}
