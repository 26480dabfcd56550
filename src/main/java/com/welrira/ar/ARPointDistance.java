/*
 * Pairs a point with its approximated distance from a source position, plus a bearing that is
 * filled in later. Instances sort nearest first, and equal distances fall back to title order.
 */
package com.welrira.ar;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;

/**
 * Point with its distance from the source. It can be sorted according to
 * distance.
 * 
 */

public final class ARPointDistance implements Comparable {

	final float distance;

	final ARPoint point;

	/**
	 * Not set by the constructor; ARPointList writes it, in degrees, only for the entries it
	 * keeps.
	 */
	float bearing;

	@Override
	public final int compareTo(Object o) {

		ARPointDistance from = (ARPointDistance) o;
		final int result = Float.compare(this.distance, from.distance);
		// Ties on distance sort by title, e.g. two points both 3.0 away titled "B" and "A" order
		// as "A" then "B".
		if (result == 0) return this.point.title.compareTo(from.point.title);

		return result;
	}

	public ARPointDistance(GeoPoint source, ARPoint point) {
		GeoPoint location = point.location;
		this.distance = (float) FPSphericalProjection.distanceApproximated(source.getLatitude(), source.getLongitude(), location.getLatitude(), location.getLongitude());
		this.point = point;
	}
}
