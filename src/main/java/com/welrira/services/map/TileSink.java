package com.welrira.services.map;

import com.welrira.datamodel.maps.compact.Tile;

/**
 * Takes the tiles as they come: read from disk or downloaded.
 */
public interface TileSink {

    void onTileLoaded(Tile tile);
}
