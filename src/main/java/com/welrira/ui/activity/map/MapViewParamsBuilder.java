/*
 * Collects the zoom, center and flags for MapViewParams; flags start at -1, zoom at 0 and center
 * at null.
 */
package com.welrira.ui.activity.map;

import com.welrira.net.protocol.objects.Waypoint;

public final class MapViewParamsBuilder {

	float zoom;
	Waypoint center;
	int flags = -1;

	public final MapViewParams build() {
		return new MapViewParams(zoom, center, flags);
	}
}
