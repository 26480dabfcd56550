package com.welrira.services.map;

import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIdentifier;

/**
 * Passes each call on to the parent, then reports that one more tile has been handled.
 */
abstract class CountingTileListener implements TileListener {

    private final TileListener parent;

    CountingTileListener(TileListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onTileLoaded(Tile tile) {
        parent.onTileLoaded(tile);
        onTileHandled();
    }

    @Override
    public final void onTileMissing(TileIdentifier id) {
        parent.onTileMissing(id);
        onTileHandled();
    }

    protected abstract void onTileHandled();
}
