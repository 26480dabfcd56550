/*
 * Maps icon codes and waypoints to icon codes and lists IconSpec symbols.
 */
package com.welrira.ui;

import com.welrira.net.protocol.objects.Waypoint;

public interface IconResolver {
	int resolveIconCode(int iconCode);

	int iconCodeOf(Waypoint waypoint);

	IconSpec[] getSymbols();
}
