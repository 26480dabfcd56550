/*
 * Loads tile data on a single background thread, one tile at a time. Each frame, loadTiles
 * refreshes every tile's marker and highlight batches and then, unless a load is running, starts
 * one: first for a tile without data, otherwise for a tile marked pending. startLoad builds the
 * data off the render thread and posts the result back through listener.queueEvent, where it is
 * applied to the tile and the loading flag is cleared. clearCache changes generation so that
 * results started before it are dropped, and the cache releases its least recently used tile once
 * it holds more than 160.
 */
package com.welrira.opengl;

import android.os.SystemClock;

import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.TileRequest;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.logging.DebugLog;
import com.welrira.utils.ThreadFactories;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

abstract class TileLoader {
	final RendererCallbacks listener;
	final ExecutorService executor;
	final Map<TileIdentifier, MapTile> cache;
	boolean loading;
	long generation;

	TileLoader(RendererCallbacks listener) {
		this.listener = listener;
		executor = Executors.newSingleThreadExecutor(ThreadFactories.named("TileBuffers", 3));

		// Least recently used tiles are released once the cache grows past this size.
		final int threshold = 160;

		// Access order true makes the eldest entry the least recently used one; a capacity of 321
		// at load factor 0.5 avoids rehashing below the limit.
		cache = new LinkedHashMap<TileIdentifier, MapTile>(2 * threshold + 1, 0.5F, true) {
			@Override
			protected final boolean removeEldestEntry(Map.Entry<TileIdentifier, MapTile> entry) {
				if (size() > threshold) {
					final MapTile tile = entry.getValue();
					// The evicted tile's GL data is released before the map drops it.
					tile.release();
					return true;
				} else {
					return false;
				}
			}
		};
	}

	final void loadTiles(TileIndexView tileIndex, TileRefreshFilter segmentFilter, TileSet tiles, RouteMarkers routeMarkers, PointHighlightLayer pointHighlightLayer) {

		// All three passes walk the tiles from the last index down to 0.
		final int lastTile = tiles.size - 1;

		for (int i = lastTile; i >= 0; i--) {
			MapTile tile = tiles.tileAt(i);
			tile.collectInto(routeMarkers, tile.queues.markerQueue);
			tile.collectInto(pointHighlightLayer, tile.queues.highlightQueue);
		}

		// Only one build runs at a time; the batches still refresh while a load is running.
		if (loading) {
			return;
		}

		for (int i = lastTile; i >= 0; i--) {
			MapTile tile = tiles.tileAt(i);
			if (!tile.hasData() && startLoad(tileIndex, tile)) {
				return;
			}
		}

		for (int i = lastTile; i >= 0; i--) {
			MapTile tile = tiles.tileAt(i);
			// Once set, pending stays set until setData clears it.
			tile.pending = tile.pending || segmentFilter.accepts(tile);
			if (tile.pending && startLoad(tileIndex, tile)) {
				return;
			}
		}
	}

	private boolean startLoad(final TileIndexView tileIndex, final MapTile tile) {

		final TileIdentifier tileId = tile.tileId;
		final TileRequest request = tileIndex.store.peek(tileId);
		if (request == null) {
			return false;
		}

		final long version = request.getVersion();
		// The tile already holds this version or a newer one, so its index entry is removed and
		// the scan moves on.
		if (tile.getVersion() >= version) {
			tileIndex.remove(tileId);
			return false;
		}
		final long startGeneration = generation;

		loading = true;
		try {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					final long time = SystemClock.elapsedRealtime();
					MapLayerSet built;
					try {
						built = buildTileData(tileIndex, tile, version);
					} catch (RuntimeException e) {
						// A failed build is handled like an empty result so the loading flag is still reset.
						built = null;
					}
					final MapLayerSet data = built;

					final int code = tile.tileId.code;
					DebugLog.trace();

					// The result is applied on the render side; a cleared cache discards it.
					listener.queueEvent(new Runnable() {
						@Override
						public void run() {
							final long time = SystemClock.elapsedRealtime();
							// A result built before a clearCache call has a different generation
							// and is not applied; loading is still reset.
							if (data != null && generation == startGeneration) {
								tile.setData(data);
							}
							if (data == null) {
								// A tile that failed to build is dropped from the index, so it does not block the next loads.
								tileIndex.remove(tile.tileId);
							}
							loading = false;
							DebugLog.trace();
						}
					});
				}
			});
		} catch (RejectedExecutionException ignore) {
			loading = false;
		}
		// True ends loadTiles' scan for this frame, whether or not the executor accepted the task.
		return true;
	}

	final void clearCache(boolean keepLoaded) {
		// A new generation value invalidates the builds already in flight.
		generation = SystemClock.elapsedRealtime();

		if (keepLoaded) {
			for (MapTile tile : cache.values()) {
				tile.release();
			}
		}
		cache.clear();
	}

	protected abstract MapLayerSet buildTileData(TileIndexView source, MapTile tile, long version);
}
