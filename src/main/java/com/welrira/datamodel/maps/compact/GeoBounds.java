package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.BoundingBox;

/**
 * A box of latitudes and longitudes in degrees.
 */
public final class GeoBounds implements BoundingBox {

	private final double minLat;
	private final double maxLat;
	private final double minLon;
	private final double maxLon;

	public GeoBounds(double minLat, double minLon, double maxLat, double maxLon) {
		this.minLat = minLat;
		this.maxLat = maxLat;
		this.minLon = minLon;
		this.maxLon = maxLon;
	}

	@Override
	public final double getMinLat() {
		return minLat;
	}

	@Override
	public final double getMaxLat() {
		return maxLat;
	}

	@Override
	public final double getMinLon() {
		return minLon;
	}

	@Override
	public final double getMaxLon() {
		return maxLon;
	}

	@Override
	public final BoundingBox copy() {
		return new GeoBounds(minLat, minLon, maxLat, maxLon);
	}

	@Override
	public final String toString() {
		return "[" + minLat + "," + minLon + " - " + maxLat + "," + maxLon + "]";
	}
}
