/*
 * Coordinates tile loading for one cache: tiles are first read from disk one at a time, then
 * queued codes are sent for download in batches of one level per job. Disk reads go through
 * requestFirst, chained by RequestBatchListener; downloads go through the cache's createJob.
 * Whenever a job ends, fails or finds nothing to fetch, the next level with queued codes is
 * submitted. The per-level queues come from Callbacks.getLevelCache and are emptied as each batch
 * is taken.
 */
package com.welrira.services.map;

import android.util.SparseArray;

import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.net.protocol.request.MapTilesRequest;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobCallbackAdapter;
import com.welrira.utils.SortedIntSet;

import java.util.List;
import java.util.TreeMap;

final class MapTileLoader {

    final Callbacks callbacks;
    final DiskMapCache tileCache;
    final SparseArray<TileIndexView> mapData;
    final MapWorker worker;
    final List<MapLevel> levels;
    /**
     * Receives downloaded tiles, plus the signal posted when a job had nothing left to download.
     */
    final DownloadCallback listener = new DownloadCallback() {

        @Override
        public void onTileLoaded(Tile result) {
            callbacks.onTile(result);
        }

        @Override
        public void onBatchFinished() {
            // Levels are scanned in list order, highest level number first, so the first level
            // with queued codes is the one sent.
            for (MapLevel level : levels) {
                SortedIntSet pendingTiles = callbacks.getLevelCache(level.number);
                if (pendingTiles.values.length > 0) {
                    MapTilesRequest request = new MapTilesRequest(pendingTiles.toArray(), level.number, tileCache.simpleFlag());
                    // The queue is emptied once its codes are in the request, so the same codes
                    // are not sent twice.
                    pendingTiles.values = new int[0];
                    worker.submitJob(tileCache.createJob(request, listener), jobListener);
                    // Only one batch at a time. The next one starts when this job ends or when
                    // createRequest finds nothing missing.
                    break;
                }
            }
        }
    };
    /**
     * Chains the next batch when a job completes.
     */
    final JobOutcomeCallback<Void, Job<Void>> jobListener = new JobCallbackAdapter() {

        @Override
        public void onResult(Job job, Object result) {
            for (MapLevel level : levels) {
                SortedIntSet pendingTiles = callbacks.getLevelCache(level.number);
                if (pendingTiles.values.length > 0) {
                    MapTilesRequest request = new MapTilesRequest(pendingTiles.toArray(), level.number, tileCache.simpleFlag());
                    pendingTiles.values = new int[0];
                    worker.submitJob(tileCache.createJob(request, listener), jobListener);
                    break;
                }
            }
        }

        @Override
        public void onError(Job job, final JobException error) {
            // Move on to the next queued batch so loading does not stall.
            onResult(job, null);
        }
    };
    /**
     * Per-level codes still to be read from disk, consumed by requestFirst.
     */
    final TreeMap<Byte, SortedIntSet> pendingByLevel = new TreeMap<Byte, SortedIntSet>();

    MapTileLoader(Callbacks callbacks, DiskMapCache tileCache, SparseArray<TileIndexView> mapData, MapWorker worker) {
        this.callbacks = callbacks;
        this.tileCache = tileCache;
        this.mapData = mapData;
        this.worker = worker;
        // In simple mode the level list lacks level 16, so that level's queue is never read here.
        this.levels = MapLevel.levelsFor(tileCache.simpleMode);
    }

    /**
     * Loads a single tile: the first code of the first level that has any. The code is removed
     * before loading so it is not loaded twice, and force is true so the tile is delivered even if
     * the refresh filter accepts it. Every level in the list needs an entry in the map.
     */
    final void requestFirst(List<MapLevel> levels, TreeMap<Byte, SortedIntSet> intermediatedByLevel, TileListener listener) {
        for (MapLevel level : levels) {
            byte levelNo = level.number;
            SortedIntSet pendingTiles = intermediatedByLevel.get(levelNo);
            int[] tiles = pendingTiles.toArray();
            if (tiles.length > 0) {
                final int tileCode = tiles[0];
                pendingTiles.remove(tileCode);
                tileCache.load(new TileIdentifier(tileCode, levelNo), true, listener);
                break;
            }
        }
    }

    /**
     * Counts the tiles of a prefetch; when all are handled, the first download batch is sent.
     */
    final TileListener newCompletionTask(TileListener parent, int total) {
        return new RequestBatchListener(this, parent, total);
    }

    interface Callbacks {

        TileListener getCallback();

        void onTile(Tile tile);

        SortedIntSet getLevelCache(byte number);
    }
}
