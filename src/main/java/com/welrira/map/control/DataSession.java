package com.welrira.map.control;

import com.welrira.datamodel.GeoPoint;

/**
 * Where the map opens: the position it starts at.
 */
public interface DataSession {

	GeoPoint getPosition();
}
