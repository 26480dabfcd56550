package com.welrira.ar;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A list of points of which the nearest ones to the current position are kept
 * for display.
 * 
 */
public final class ARPointList {

	final List<ARPointDistance> entries = new ArrayList<ARPointDistance>();

	final ArrayList<ARPoint> points = new ArrayList<ARPoint>();

	private GeoPoint position;

	public ARPointList(ArrayList<ARPoint> points) {
		this.setPoints(points);
	}

	/**
	 * Replaces all points and updates the displayed subset
	 */
	public final void setPoints(Collection<ARPoint> points) {
		this.points.clear();
		this.points.addAll(points);
		updateNearest();
	}

	/**
	 * This method updates positions and finds a subset of points to display
	 * 
	 * @param position
	 *            new position
	 */
	public final void setPosition(final GeoPoint position) {
		this.position = position;
		updateNearest();
	}

	public final ARPointDistance[] getEntries() {

		synchronized (entries) { // entries may be replaced concurrently
			return entries.toArray(new ARPointDistance[entries.size()]);
		}
	}

	/**
	 * Does nothing until a position is set. Keeps the 20 nearest points and computes bearings only
	 * for those.
	 */
	private void updateNearest() {
		if (position == null) return;

		// calculate distances from each point
		final GeoPoint pos = this.position;
		List<ARPointDistance> list = new ArrayList<ARPointDistance>();

		for (final ARPoint point : points) {

			list.add(new ARPointDistance(pos, point));
		}
		// Nearest first; equal distances fall back to title order.
		Collections.sort(list);

		list = list.subList(0, Math.min(20, list.size()));

		for (final ARPointDistance entry : list) {
			GeoPoint location = entry.point.location;
			double bearing = FPSphericalProjection.getRotationAngle(pos.getLongitude(), pos.getLatitude(), location.getLongitude(), location.getLatitude());
			// getRotationAngle's result is converted as radians into degrees.
			entry.bearing = (float) Math.toDegrees(bearing);
		}

		// The list is built outside the lock so getEntries only waits for the swap.
		synchronized (entries) {
			this.entries.clear();
			this.entries.addAll(list);
			// Stored farthest first, so nearer icons are drawn last and end up on top.
			Collections.reverse(entries);
		}
	}

}
