package com.welrira.datamodel.map.shapes;

import com.welrira.datamodel.GridPoint;

/**
 * A route point kept at one zoom level: its index among the route's points and where it lies.
 */
public final class LevelPoint {

	public final int index;

	public final GridPoint point;

	public final byte zoom;

	public LevelPoint(int index, GridPoint point, byte zoom) {
		this.index = index;
		this.point = point;
		this.zoom = zoom;
	}
}
