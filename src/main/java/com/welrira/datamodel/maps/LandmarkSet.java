package com.welrira.datamodel.maps;

import com.welrira.datamodel.GeoPoint;

/**
 * An indexed run of points: a route's landmarks, or the points of one map line or polygon.
 */
public interface LandmarkSet {

	int size();

	GeoPoint getLandmark(int index);
}
