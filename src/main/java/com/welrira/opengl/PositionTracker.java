package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.Place;
import com.welrira.geometry.EarthDegrees;

/**
 * The position marker's state: where it is drawn, its heading and accuracy, the destination the
 * direction ring points at, and the marker's scale, which grows while the position is on screen
 * and shrinks while it is not.
 */
final class PositionTracker {
	GeoPoint position;
	Place destination;
	/**
	 * In metres; NaN while unknown.
	 */
	float accuracy = Float.NaN;
	/**
	 * In radians, as the marker is turned.
	 */
	float heading;
	/**
	 * In radians, from the position towards the destination.
	 */
	float destinationBearing;
	private boolean visible;
	private float markerScale;

	final void update(GeoPoint position, double heading) {
		this.position = position;
		this.heading = (float) heading;
		invalidate();
	}

	/**
	 * Computes the bearing to the destination again, after the position or the destination changed.
	 */
	final void invalidate() {
		if (position == null || destination == null) {
			return;
		}
		GeoPoint target = destination.getLocation();
		double north = (target.getLatitude() - position.getLatitude()) * EarthDegrees.latitudeDegreeLength();
		double east = (target.getLongitude() - position.getLongitude()) * EarthDegrees.longitudeDegreeLength(position.getLatitude());
		destinationBearing = (float) Math.atan2(east, north);
	}

	final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Moves the marker scale towards 1 when visible, or 0 when not, over a quarter second.
	 */
	final void tick(double dt) {
		float step = (float) (dt * 4.0);
		markerScale = visible ? Math.min(1.0f, markerScale + step) : Math.max(0.0f, markerScale - step);
	}

	final float getMarkerScale() {
		return markerScale;
	}
}
