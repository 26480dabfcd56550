package com.welrira.services.navigation;

import com.welrira.datamodel.map.shapes.LevelPoint;

import java.util.List;

/**
 * The simplified points of a route section for each zoom level it is drawn at.
 */
public interface Positioner {

	/**
	 * The points kept at the zoom, or null for a zoom that is not indexed.
	 */
	List<LevelPoint> levelsFor(byte zoom);
}
