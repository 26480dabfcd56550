package com.welrira.datamodel.maps;

import com.welrira.datamodel.GeoPoint;

/**
 * Latitude and longitude bounds in degrees. Callers read the sides under three sets of names
 * (min/max lat/lon, min/max latitude/longitude, north/south/east/west); the longer ones read the
 * same four values.
 */
public interface BoundingBox {

	double getMinLat();

	double getMaxLat();

	double getMinLon();

	double getMaxLon();

	BoundingBox copy();

	default double getMinLatitude() {
		return getMinLat();
	}

	default double getMaxLatitude() {
		return getMaxLat();
	}

	default double getMinLongitude() {
		return getMinLon();
	}

	default double getMaxLongitude() {
		return getMaxLon();
	}

	default double getSouth() {
		return getMinLat();
	}

	default double getNorth() {
		return getMaxLat();
	}

	default double getWest() {
		return getMinLon();
	}

	default double getEast() {
		return getMaxLon();
	}

	/**
	 * Grows a box to cover every point and box added.
	 */
	interface Builder {
		Builder add(GeoPoint point);

		Builder add(BoundingBox box);

		BoundingBox build();
	}

	/**
	 * Builds a box around the corners of a region, given as latitude and longitude.
	 */
	interface RegionBuilder {
		RegionBuilder reset();

		RegionBuilder add(double latitude, double longitude);

		BoundingBox build();
	}
}
