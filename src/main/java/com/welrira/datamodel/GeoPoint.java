package com.welrira.datamodel;

/**
 * A position in degrees. Implementations differ in how they keep it: a grid point, an address.
 */
public interface GeoPoint {

	double getLatitude();

	double getLongitude();

	GeoPoint copy();

	/**
	 * Latitude and longitude as decimal degrees.
	 */
	String formatDecimal();

	/**
	 * Text for the user: degrees, minutes and seconds, or a name.
	 */
	String describe();
}
