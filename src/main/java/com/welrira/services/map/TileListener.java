package com.welrira.services.map;

import com.welrira.datamodel.maps.compact.TileIdentifier;

/**
 * Told of each tile asked for: loaded, or missing (not on disk, or out of date), so that it is
 * queued for download.
 */
public interface TileListener extends TileSink {

    void onTileMissing(TileIdentifier id);
}
