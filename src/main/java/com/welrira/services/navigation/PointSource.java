package com.welrira.services.navigation;

import com.welrira.datamodel.GridPoint;

import java.util.List;

/**
 * The points of one route section with the distances along it, shared by its turns, positioner
 * and sampler.
 */
public interface PointSource {

	/**
	 * Distance from the given point to the route end.
	 */
	float distanceAt(int index);

	/**
	 * The point the given distance past the point at index, or null past the route end.
	 */
	GridPoint pointAt(int index, float distanceFromStart);

	/**
	 * Length of the route between two point indexes.
	 */
	float lengthBetween(int start, int end);

	List<GridPoint> getPoints();
}
