package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.BoundingBox;

/**
 * The map area under the screen: its four corners, each projected on its own, so a tilted or
 * turned view gives a general quadrilateral. As a box it covers all four corners.
 */
public final class Quadrilateral implements BoundingBox {
	public final GeoPoint topLeft;
	public final GeoPoint topRight;
	public final GeoPoint bottomLeft;
	public final GeoPoint bottomRight;

	public Quadrilateral(GeoPoint topLeft, GeoPoint topRight, GeoPoint bottomLeft, GeoPoint bottomRight) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomLeft = bottomLeft;
		this.bottomRight = bottomRight;
	}

	@Override
	public final double getMinLat() {
		return Math.min(Math.min(topLeft.getLatitude(), topRight.getLatitude()),
				Math.min(bottomLeft.getLatitude(), bottomRight.getLatitude()));
	}

	@Override
	public final double getMaxLat() {
		return Math.max(Math.max(topLeft.getLatitude(), topRight.getLatitude()),
				Math.max(bottomLeft.getLatitude(), bottomRight.getLatitude()));
	}

	@Override
	public final double getMinLon() {
		return Math.min(Math.min(topLeft.getLongitude(), topRight.getLongitude()),
				Math.min(bottomLeft.getLongitude(), bottomRight.getLongitude()));
	}

	@Override
	public final double getMaxLon() {
		return Math.max(Math.max(topLeft.getLongitude(), topRight.getLongitude()),
				Math.max(bottomLeft.getLongitude(), bottomRight.getLongitude()));
	}

	@Override
	public final BoundingBox copy() {
		return new Quadrilateral(topLeft, topRight, bottomLeft, bottomRight);
	}
}
