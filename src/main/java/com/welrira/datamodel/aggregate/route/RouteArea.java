package com.welrira.datamodel.aggregate.route;

import com.welrira.datamodel.maps.BoundingBox;

/**
 * An area a route summary is framed on: when a summary is given areas, its bounds cover them
 * instead of the route's points.
 */
public interface RouteArea {

	BoundingBox getBounds();
}
