package com.welrira.map;

import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.map.control.CancellableTask;
import com.welrira.map.control.TileFailureListener;
import com.welrira.map.control.TileLoaderSource;
import com.welrira.opengl.MapTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

/**
 * Tracks tile loads in flight, keyed by identifier, and collects finished tiles until
 * takeReadyTiles() drains them.
 */
public final class TileRequestManager implements TileFailureListener, TileLoaderSource {
    private final TileLoaderDependencies dependencies;
    private final Map<TileIdentifier, CancellableTask<Void>> inFlight;
    private final ExecutorService executor;
    private final Object lock;
    private final List<MapTile> readyTiles;

    @Inject
    public TileRequestManager(TileLoaderDependencies dependencies) {
        this.inFlight = new HashMap();
        // A single thread means loaders run one at a time, in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        this.lock = new Object();
        this.readyTiles = new ArrayList();
        this.dependencies = dependencies;
    }

    @Override
    public final void requestTiles(List<TileIdentifier> tiles) {
        Iterator<TileIdentifier> tileIterator = tiles.iterator();

        while(tileIterator.hasNext()) {
            TileIdentifier tile = tileIterator.next();
            new StringBuilder("requestedTile : ").append(tile);
        }

        Map<TileIdentifier, CancellableTask<Void>> inFlightCopy;
        synchronized(this.lock) {
            // Works on a snapshot so that cancelling tokens does not hold the lock.
            inFlightCopy = new HashMap<>(this.inFlight);
        }

        // Cancel running loads of tiles that are no longer requested
        Iterator<Map.Entry<TileIdentifier, CancellableTask<Void>>> entryIterator = inFlightCopy.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry<TileIdentifier, CancellableTask<Void>> entry = entryIterator.next();
            // A cancelled entry stays in inFlight until its loader reports success or failure. A
            // tile requested again before then does not get a new loader.
            if (!tiles.contains(entry.getKey()) && !entry.getValue().getToken().isCancelled()) {
                new StringBuilder("cancelled : ").append(entry.getKey());
                entry.getValue().getToken().cancel();
            }
        }

        tileIterator = tiles.iterator();

        while(tileIterator.hasNext()) {
            TileIdentifier tile = tileIterator.next();
            if (!this.inFlight.containsKey(tile)) {
                // Each loader gets its own token and fresh instances from every provider.
                CancellationToken token = new CancellationToken();
                TileLoaderDependencies deps = this.dependencies;
                TileLoader loader = new TileLoader(token, tile, this, deps.uploaderProvider.get(), deps.downloaderProvider.get(), deps.rendererProvider.get(), deps.diskCacheProvider.get(), deps.simplifiedDiskCacheProvider.get(), deps.memoryCacheProvider.get(), deps.simplifiedMemoryCacheProvider.get());
                Future future = this.executor.submit(loader);
                synchronized(this.lock) {
                    // The entry pairs the future with its token, so later calls can cancel it
                    // through the token.
                    this.inFlight.put(tile, new FutureCancellableTask<>(future, token));
                }
            }
        }

    }

    @Override
    public final void onRenderReadyTileCreated(MapTile mapTile) {
        new StringBuilder("onRenderReadyTileCreated : ").append(mapTile.tileId);
        synchronized(this.lock) {
            this.readyTiles.add(mapTile);
            // Removing the entry lets the tile be requested again.
            this.inFlight.remove(mapTile.tileId);
        }
    }

    @Override
    public final void onFailure(TileIdentifier tileIdentifier) {
        new StringBuilder("onRenderReadyTileCreationFailure : ").append(tileIdentifier);
        synchronized(this.lock) {
            // Failure only clears the entry; nothing is added to readyTiles.
            this.inFlight.remove(tileIdentifier);
        }
    }

    @Override
    public final List<MapTile> takeReadyTiles() {
        synchronized(this.lock) {
            // Copy and clear under one lock, so each ready tile is returned exactly once.
            List<MapTile> copy = new ArrayList(this.readyTiles);
            this.readyTiles.clear();
            return copy;
        }
    }
}
