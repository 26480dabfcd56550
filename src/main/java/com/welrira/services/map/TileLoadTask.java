/*
 * Reads one tile from the cache's disk files on whatever thread runs this task and hands the
 * result to a listener on the main thread. A cancelled load clears the pending mark and reports
 * the tile missing at once.
 */
package com.welrira.services.map;

import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.map.control.TileLoadParams;

public final class TileLoadTask implements Runnable {

    final DiskMapCache cache;
    final TileLoadParams params;
    final TileIdentifier identifier;
    final TileListener listener;
    final boolean force;

    public TileLoadTask(DiskMapCache cache, TileLoadParams loadParams, TileIdentifier identifier, TileListener callback) {
        this.cache = cache;
        this.params = loadParams;
        this.identifier = identifier;
        this.listener = callback;
        this.force = true;
    }

    @Override
    public final void run() {
        // On cancel the listener is called on the running thread, not on the main thread.
        if (params.isCancelled()) {
            cache.unmarkPending(identifier);
            listener.onTileMissing(identifier);
        } else {
            final Tile tile = DiskMapCache.loadTile(cache, identifier);
            cache.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // force is always true, so any tile read from disk is delivered and accepts is
                    // never consulted.
                    if (tile != null && (force || !cache.accepts(tile))) listener.onTileLoaded(tile); else listener.onTileMissing(identifier);
                    cache.unmarkPending(identifier);
                }
            });
        }
    }
}
