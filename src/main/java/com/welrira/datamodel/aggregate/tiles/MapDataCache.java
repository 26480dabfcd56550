package com.welrira.datamodel.aggregate.tiles;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.ColorScheme;
import com.welrira.datamodel.maps.compact.MapIndex;
import com.welrira.datamodel.maps.compact.ZoomLevel;

/**
 * The map style resources as the renderer reads them while building tiles.
 */
public interface MapDataCache extends MapIndex {

	/**
	 * The traffic level of this id.
	 */
	default ZoomLevel levelAt(int id) {
		return getPointById(id);
	}

	/**
	 * The colours of the ground under everything else.
	 */
	default ColorScheme getBackgroundColors() {
		return getRootNode();
	}

	/**
	 * The side of one of the 2^bits parts that a tile's side of this level is cut into, in degrees.
	 */
	default double scaleFor(byte level, int bits) {
		return GridPoint.gridToLatitude(1 << (32 - level - bits));
	}

	/**
	 * Whether the style that the server sent is in use, so roads can be drawn with borders.
	 */
	boolean hasRoadBorders();
}
