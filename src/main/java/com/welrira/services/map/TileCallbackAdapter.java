package com.welrira.services.map;

import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIdentifier;

/**
 * Passes both calls on to another listener; subclasses override the ones they handle otherwise.
 */
class TileCallbackAdapter implements TileListener {

    private final TileListener next;

    TileCallbackAdapter(TileListener next) {
        this.next = next;
    }

    @Override
    public void onTileLoaded(Tile tile) {
        next.onTileLoaded(tile);
    }

    @Override
    public void onTileMissing(TileIdentifier id) {
        next.onTileMissing(id);
    }
}
