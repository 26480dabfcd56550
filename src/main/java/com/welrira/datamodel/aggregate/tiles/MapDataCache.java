package com.welrira.datamodel.aggregate.tiles;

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
	 * Whether the style that the server sent is in use, so roads can be drawn with borders.
	 */
	boolean hasRoadBorders();
}
