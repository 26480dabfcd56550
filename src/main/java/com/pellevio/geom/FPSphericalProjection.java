package com.pellevio.geom;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.GeoBounds;

/**
 * Distances and directions on a spherical earth, approximated on a plane tangent at the points
 * (equirectangular), which is close enough for the short spans of navigation. Coordinates are
 * degrees, distances kilometres and angles radians clockwise from north, unless a method says
 * otherwise.
 */
public final class FPSphericalProjection
{
	private static final double EARTH_RADIUS_KM = 6371.0;

	private FPSphericalProjection()
	{
	}

	/**
	 * Kilometres along a meridian per degree of latitude (about 111.2).
	 */
	public static double latitudeDegreeLength()
	{
		return Math.PI * EARTH_RADIUS_KM / 180.0;
	}

	/**
	 * Kilometres along a parallel per degree of longitude at the given latitude; 0 at the poles.
	 */
	public static double longitudeDegreeLength(double latitude)
	{
		return latitudeDegreeLength() * Math.cos(Math.toRadians(latitude));
	}

	// Longitude difference brought into [-180, 180), so that a span across the 180th meridian
	// stays short.
	private static double longitudeDelta(double fromLongitude, double toLongitude)
	{
		double delta = (toLongitude - fromLongitude) % 360.0;
		if (delta >= 180.0)
			delta -= 360.0;
		else if (delta < -180.0)
			delta += 360.0;
		return delta;
	}

	/**
	 * Kilometres between two points, given as latitude then longitude of each.
	 */
	public static double distanceApproximated(double latitude1, double longitude1, double latitude2, double longitude2)
	{
		double north = (latitude2 - latitude1) * latitudeDegreeLength();
		double east = longitudeDelta(longitude1, longitude2) * longitudeDegreeLength((latitude1 + latitude2) / 2);
		return Math.sqrt(north * north + east * east);
	}

	public static double distanceApproximated(GeoPoint from, GeoPoint to)
	{
		return distanceApproximated(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
	}

	/**
	 * Direction from the first point to the second, in radians clockwise from north: 0 north,
	 * PI/2 east, PI or -PI south, -PI/2 west. Points are given as longitude then latitude.
	 */
	public static double getRotationAngle(double longitude1, double latitude1, double longitude2, double latitude2)
	{
		double north = (latitude2 - latitude1) * latitudeDegreeLength();
		double east = longitudeDelta(longitude1, longitude2) * longitudeDegreeLength((latitude1 + latitude2) / 2);
		return Math.atan2(east, north);
	}

	public static double getRotationAngle(GeoPoint from, GeoPoint to)
	{
		return getRotationAngle(from.getLongitude(), from.getLatitude(), to.getLongitude(), to.getLatitude());
	}

	/**
	 * The point reached from the given one by going the given number of metres in the direction
	 * angle (radians clockwise from north, as getRotationAngle gives).
	 */
	public static GridPoint moveAlong(GeoPoint from, double angle, double meters)
	{
		double km = meters / 1000.0;
		double latitude = from.getLatitude();
		double newLatitude = latitude + km * Math.cos(angle) / latitudeDegreeLength();
		double newLongitude = from.getLongitude() + km * Math.sin(angle) / longitudeDegreeLength(latitude);
		return new GridPoint(newLatitude, newLongitude);
	}

	/**
	 * The box reaching the given number of degrees of longitude and latitude from the point on
	 * each side (the spans are radii, so the box is twice as wide and high).
	 */
	public static GeoBounds getBoundingBox(GeoPoint center, double longitudeSpan, double latitudeSpan)
	{
		double latitude = center.getLatitude();
		double longitude = center.getLongitude();
		return new GeoBounds(latitude - latitudeSpan, longitude - longitudeSpan, latitude + latitudeSpan, longitude + longitudeSpan);
	}
}
