package com.welrira.ui.display;

import com.welrira.datamodel.maps.BoundingBox;

/**
 * Told when the map data of an area changed, so that the area is drawn again.
 */
public interface TileDisplayListener {

	void onTileUpdated(BoundingBox bounds);
}
