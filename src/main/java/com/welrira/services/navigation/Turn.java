package com.welrira.services.navigation;

import com.welrira.datamodel.GridPoint;

/**
 * A marker beside a route section where the way the route matched the road network changes: the
 * point it is drawn at, the new match type and the index of the route point it belongs to, which
 * is also its weight: a later marker weighs more.
 */
public final class Turn {

	public final GridPoint point;

	public final byte entryIndex;

	public final int pointIndex;

	public final int weight;

	public Turn(GridPoint point, byte entryIndex, int pointIndex) {
		this.point = point;
		this.entryIndex = entryIndex;
		this.pointIndex = pointIndex;
		this.weight = pointIndex;
	}
}
