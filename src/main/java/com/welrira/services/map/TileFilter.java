package com.welrira.services.map;

import com.welrira.datamodel.maps.compact.TileIdentifier;

/**
 * Chooses which missing tiles are queued for download.
 */
public interface TileFilter {

    boolean accepts(TileIdentifier id);
}
