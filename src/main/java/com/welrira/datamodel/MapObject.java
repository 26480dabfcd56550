package com.welrira.datamodel;

/**
 * A point on the map that is a named object, such as an address, rather than bare coordinates.
 */
public interface MapObject extends GeoPoint {

	/**
	 * The area the object lies in (town, district); empty when unknown.
	 */
	String getArea();
}
