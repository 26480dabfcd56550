/*
 * Counts the handled tiles of a disk prefetch, starting the next disk read after each tile and the
 * first download batch after the last one.
 */
package com.welrira.services.map;

import com.welrira.net.protocol.request.MapTilesRequest;
import com.welrira.utils.SortedIntSet;

final class RequestBatchListener extends CountingTileListener {

    final MapTileLoader owner;
    final int total;
    int completed = 0;

    RequestBatchListener(MapTileLoader owner, TileListener parent, int total) {
        super(parent);
        this.owner = owner;
        this.total = total;
    }

    @Override
    protected void onTileHandled() {
        // Example: with total 3, the first two calls each start one more read; the third submits
        // the first level with queued codes, and that job then chains the rest.
        if (++completed < total) {
            owner.requestFirst(owner.levels, owner.pendingByLevel, this);
        } else {
            for (MapLevel level : owner.levels) {
                SortedIntSet pendingTiles = owner.callbacks.getLevelCache(level.number);
                if (pendingTiles.values.length > 0) {
                    MapTilesRequest request = new MapTilesRequest(pendingTiles.toArray(), level.number, owner.tileCache.simpleFlag());
                    pendingTiles.values = new int[0];
                    owner.worker.submitJob(owner.tileCache.createJob(request, owner.listener), owner.jobListener);
                    break;
                }
            }
        }
    }
}
