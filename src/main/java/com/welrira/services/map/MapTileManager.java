/*
 * Keeps, for each map level, a TileIndexView over one shared TileCache of loaded tiles, plus a
 * sorted set of tile codes still to be fetched. applyPatch takes a requested level and a box,
 * settles on the nearest level that has a view, records that level and box, writes the chosen
 * active level back into the patch, and hands the visible keys to the DiskMapCache loader with
 * this manager as callback. Loaded tiles come back through onTileLoaded, which stores them and
 * drops their codes from the pending set, while onTileMissing queues codes the filter accepts.
 * createRequest, used by the job from startDownload, later drains those codes into a
 * MapTilesRequest. The instance monitor guards the pending sets and the separate lock guards the
 * recorded box and level.
 */
package com.welrira.services.map;

import android.util.SparseArray;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GeoBounds;
import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileCache;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.datamodel.maps.compact.TileStore;
import com.welrira.jobs.Job;
import com.welrira.map.control.MapController;
import com.welrira.net.protocol.request.MapTilesRequest;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PreferenceStore;
import com.welrira.settings.RegistryKey;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.display.TileDisplayListener;
import com.welrira.utils.SortedIntSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maintains the tiles of all map levels and the tiles pending to be loaded.
 * Tile loads are reported to {@link MapTileManager#onTileLoaded(com.welrira.datamodel.maps.compact.Tile)}.
 * On map reload {@link MapTileManager#applyPatch(byte[], com.welrira.datamodel.maps.BoundingBox)} updates
 * the pending tiles used to construct the requests.
 */
public final class MapTileManager implements MapController {
    /** User settings storage. */
    private final DefaultRegistry settings;
    /** The tile data store. */
    private final TileStore tileStorage;
    /** Collects the pending tiles to be loaded, associated with map level number. */
    private final Map<Byte, SortedIntSet> pendingByLevel;
    /** The loader, to facilitate calls to refresh the map. */
    private final DiskMapCache loader;
    private final TileFilter filter;
    /** A view on the tile store, on each of the layers. */
    private final SparseArray<TileIndexView> levelTiles;
    /**
     * Guards currentMap and currentLevel as a pair, so createRequest never pairs the box from one
     * applyPatch call with the level from another.
     */
    private final Object lock = new Object();
    /** The current boundary, used to select the tile keys. */
    private BoundingBox currentMap;
    /** The current map level assignment. */
    private volatile byte currentLevel;
    /**
     * The actual map level assignment.
     */
    private volatile byte activeLevel;
    private volatile boolean verboseBuildings;
    private TileDisplayListener displayListener;

    /**
     * Only VERBOSE_BUILDINGS is acted on; the casts expect a DefaultRegistry and a RegistryKeys
     * key, and any other type throws ClassCastException.
     */
    @Override
    public final void onChanged(PreferenceStore store, RegistryKey key) {
        DefaultRegistry registry = (DefaultRegistry)store;
        RegistryKeys keys = (RegistryKeys)key;
        if (RegistryKeys.VERBOSE_BUILDINGS.equals(keys)) {
            this.verboseBuildings = registry.getBoolean(keys);
        }

    }

    public MapTileManager(DefaultRegistry registry, DiskMapCache cache, TileFilter filter) {
        this.settings = registry;
        this.verboseBuildings = registry.getBoolean(RegistryKeys.VERBOSE_BUILDINGS);
        this.loader = cache;
        this.filter = filter;
        this.pendingByLevel = new TreeMap();
        this.tileStorage = new TileCache();
        this.levelTiles = new SparseArray();

        for (MapLevel level : MapLevel.levelsFor(cache.simpleMode)) {
            byte number = level.number;
            this.levelTiles.put(number, new TileIndexView(number, this.tileStorage));
        }

        this.activeLevel = this.currentLevel = 16;
        registry.addListener(this);
    }

    /**
     * The tile's level must have a view, since SparseArray.get returns null for an absent key. The
     * method holds the monitor, so buildRequest cannot run between storing the tile and removing
     * its pending code.
     */
    @Override
    public final synchronized void onTileLoaded(Tile tile) {
        TileIdentifier id = tile.identifier;
        byte level = id.level;
        this.levelTiles.get(level).insert(tile);
        if (displayListener != null) {
            displayListener.onTileUpdated(tile.bounds);
        }
        this.getLevelBuffer(level).remove(id.code);
    }

    @Override
    public final synchronized void onTileMissing(TileIdentifier id) {
        if (this.filter == null || this.filter.accepts(id)) {
            this.getLevelBuffer(id.level).addIfAbsent(id.code);
        }

    }

    /**
     * Creates the set for a level on first use and returns the live set, so callers that change it
     * change the pending state; prefetch hands this same set to MapTileLoader.
     */
    final synchronized SortedIntSet getLevelBuffer(byte level) {
        SortedIntSet buffer = this.pendingByLevel.get(level);
        if (buffer == null) {
            this.pendingByLevel.put(level, buffer = new SortedIntSet());
        }

        return buffer;
    }

    /**
     * patch[0] is read as the requested level and overwritten with the active level chosen here.
     * The result says whether any level, not just the chosen one, still has codes waiting for a
     * request.
     */
    @Override
    public final boolean applyPatch(byte[] patch, BoundingBox bounds) {
        // nearest available level at or below the requested one, else the nearest above
        int nearestLevel;
        // Walks down to the nearest level that has a view: with views at 12, 14 and 16, a request
        // for 15 stops at 14. With no view at or below the request, the loop ends at 0.
        for(nearestLevel = patch[0]; this.levelTiles.indexOfKey(nearestLevel) < 0 && nearestLevel > 0; --nearestLevel) {
            ;
        }

        // From 0 it climbs to the lowest level with a view: a request for 5 with views at 12, 14
        // and 16 falls to 0 and then rises to 12.
        if (nearestLevel == 0) {
            do {
                ++nearestLevel;
            } while (this.levelTiles.indexOfKey(nearestLevel) < 0 && nearestLevel <= 16);
        }

        synchronized(this.lock) {
            this.currentMap = bounds;
            this.currentLevel = (byte)nearestLevel;
        }

        TileIndexView levelView = this.levelTiles.get(nearestLevel);
        int[] keys = levelView.tileKeysFor(bounds);
        // retainMatching returns a count, and only the first matching entries of keys are loaded
        // below.
        int matching = levelView.retainMatching(keys, this.loader);
        int targetLevel;
        search:
        {
            // Other levels are considered only when every visible key at the nearest level
            // matched. The loop keeps the last level above the nearest one it meets and stops at
            // the first level below that hasPendingTiles accepts. If levelsFor yields 10, 12, 14,
            // 16 and the nearest is 14, level 10 is tried, then 12, and without a hit 16 becomes
            // the candidate. A candidate above is kept only if it also has pending tiles; -128
            // marks that none was seen. hasPendingTiles itself starts loads for stored tiles it
            // finds.
            if (matching == keys.length) {
                targetLevel = -128;
                for (MapLevel level : MapLevel.levelsFor(this.loader.simpleMode)) {
                    byte number = level.number;
                    if (number > nearestLevel) {
                        targetLevel = number;
                        continue;
                    }
                    if (number < nearestLevel && this.hasPendingTiles(number, bounds)) {
                        targetLevel = number;
                        break search;
                    }
                }
                if (targetLevel <= 0 || !this.hasPendingTiles((byte) targetLevel, bounds)) {
                    targetLevel = nearestLevel;
                }
            } else {
                targetLevel = nearestLevel;
            }
        }

        this.activeLevel = (byte)targetLevel;
        patch[0] = this.activeLevel;

        // The loads use the nearest level even when a different active level was chosen; the flag
        // tells the loader whether the view lacks that tile.
        for(int i = 0; i < matching; ++i) {
            int key = keys[i];
            TileIdentifier tileId = new TileIdentifier(key, (byte)nearestLevel);
            this.loader.load(tileId, levelView.isMissing(key), this);
        }

        synchronized(this) {
            for (SortedIntSet pending : this.pendingByLevel.values()) {
                if (!pending.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True when the area has at least one key the view does not report missing, or when the loader
     * reports stored files for missing keys. Those files are loaded through an adapter whose
     * onTileMissing does nothing, so this probe adds no codes to the pending sets.
     */
    private boolean hasPendingTiles(byte level, BoundingBox area) {
        boolean found = false;
        TileIndexView view = this.levelTiles.get(level);
        int[] keys = view.tileKeysFor(area);
        int missing = 0;

        for(int i = 0; i < keys.length; ++i) {
            int key = keys[i];
            if (view.isMissing(key)) {
                // Missing keys are packed into the front of keys in place: keys 5, 6, 7 with only
                // 6 missing become 6, 6, 7 with missing at 1, and the method returns true because
                // 3 > 1.
                keys[missing] = key;
                ++missing;
            }
        }

        if (missing > 0) {
            TileCallbackAdapter ignoring = new TileCallbackAdapter(this) {
                @Override
                public final void onTileMissing(TileIdentifier id) {
                }
            };
            Collection<TileIdentifier> existing = this.loader.existingTiles(view.level, keys);

            for (TileIdentifier id : existing) {
                this.loader.load(id, true, ignoring);
            }

            if (!existing.isEmpty()) {
                found = true;
            }
        }

        return keys.length > missing || found;
    }

    protected final MapTilesRequest createRequest() {
        BoundingBox area;
        byte level;
        synchronized(this.lock) {
            area = this.currentMap;
            level = this.currentLevel;
        }

        return this.buildRequest(area, level);
    }

    /**
     * Holds the monitor while it reads and empties pending sets. If the set for the given level is
     * empty, it switches to the lowest level with pending codes, since the TreeMap iterates levels
     * in ascending order. Otherwise it keeps only pending codes among the matching keys visible in
     * the area, empties that level's set and requests just those. Codes taken this way stay out of
     * the pending sets until onTileMissing adds them again; null means nothing to request.
     */
    private MapTilesRequest buildRequest(BoundingBox area, byte level) {
        TileIndexView view = this.levelTiles.get(level);
        int[] keys;
        synchronized(this) {
            SortedIntSet subject = this.getLevelBuffer(level);
            if (subject.isEmpty()) {
                // fall back to any level that still has pending tiles
                Iterator<Map.Entry<Byte, SortedIntSet>> entries = this.pendingByLevel.entrySet().iterator();

                while(true) {
                    if (!entries.hasNext()) {
                        break;
                    }

                    Map.Entry<Byte, SortedIntSet> entryObject = entries.next();
                    SortedIntSet pending = entryObject.getValue();
                    if (!pending.isEmpty()) {
                        subject = pending;
                        level = entryObject.getKey().byteValue();
                        break;
                    }
                }
            } else {
                SortedIntSet visible = new SortedIntSet();
                int[] tileKeys = view.tileKeysFor(area);
                int matching = view.retainMatching(tileKeys, this.loader);

                for(int i = 0; i < matching; ++i) {
                    int key = tileKeys[i];
                    if (subject.contains(key)) {
                        visible.addIfAbsent(key);
                    }
                }

                // Pending codes outside the visible area are discarded here, not kept for later.
                subject.values = new int[0];
                subject = visible;
            }

            if (subject.isEmpty()) {
                return null;
            }
            keys = subject.toArray();
            subject.values = new int[0];
        }

        return new MapTilesRequest(keys, level, this.loader.simpleFlag());
    }

    @Override
    public final TileIndexView getDefaultLayer() {
        return getLayer(activeLevel);
    }

    @Override
    public final TileIndexView getLayer(byte level) {
        return levelTiles.get(level);
    }

    @Override
    public final void reload() {
        tileStorage.clear();
    }

    /**
     * Unregisters from settings, stops the loader's executor and cleaner thread, then empties the
     * tile store; resume only clears the loader's cancelled flag and does not restart them.
     */
    @Override
    public final void pause() {
        settings.removeListener(this);
        loader.executor.shutdown();
        loader.cleaner.interrupt();
        reload();
    }

    @Override
    public final Job<Void> startDownload() {
        // The job builds each request through createRequest at the moment it asks, so it follows
        // the latest box and level set by applyPatch.
        return this.loader.new DownloadJob(this) {
            @Override
            protected MapTilesRequest createRequest() {
                return MapTileManager.this.createRequest();
            }
        };
    }

    @Override
    public final void resume() {
        loader.cancelled = false;
    }

    @Override
    public final synchronized void release() {
        // The tiles held and those still to be asked for; the other controller serves the map now.
        pendingByLevel.clear();
        tileStorage.clear();
    }

    @Override
    public final void cancel() {
        loader.cancelled = true;
    }

    /**
     * Fills the pending keys of a separate MapTileLoader rather than this manager's sets, while
     * its callbacks route loaded tiles and level buffers back here. For each level it takes a box
     * around every point, joins their tile keys, and finally starts the first request with a
     * completion task given the total key count.
     */
    @Override
    public final void prefetch(GeoPoint[] points, MapWorker worker, int distKm) {
        MapTileLoader tileLoader = new MapTileLoader(new MapTileLoader.Callbacks() {
            @Override
            public final SortedIntSet getLevelCache(byte level) {
                return MapTileManager.this.getLevelBuffer(level);
            }

            @Override
            public final void onTile(Tile tile) {
                MapTileManager.this.onTileLoaded(tile);
            }

            @Override
            public final TileListener getCallback() {
                return MapTileManager.this;
            }
        },
                loader,
                levelTiles,
                worker);
        List<MapLevel> levels = tileLoader.levels;
        double radius = 0.5D * (double)distKm;
        int levelIndex = 0;
        int total = 0;

        while (levelIndex < levels.size()) {
            byte level = levels.get(levelIndex).number;
            ++levelIndex;
            // The scale comes from the next level's pageSize, or the level's own for the last one:
            // a pageSize of 24 gives 1 << 8 = 256, so distKm 10 gives radius 5, latSpan 180 / 256
            // * 5 = 3.515625 and lonSpan 7.03125.
            double scale = (double)(1 << 32 - levels.get(Math.min(levelIndex, levels.size() - 1)).pageSize);
            double latSpan = 180.0D / scale * radius;
            double lonSpan = radius * (360.0D / scale);
            int[] mapData = null;

            for (GeoPoint point : points) {
                GeoBounds bbox = FPSphericalProjection.getBoundingBox(point, lonSpan, latSpan);
                int[] indexes = tileLoader.mapData.get(level).tileKeysFor(bbox);
                if (mapData == null) {
                    mapData = indexes;
                } else {
                    int[] merged = new int[mapData.length + indexes.length];
                    System.arraycopy(mapData, 0, merged, 0, mapData.length);
                    System.arraycopy(indexes, 0, merged, mapData.length, indexes.length);
                    mapData = merged;
                }
            }

            SortedIntSet tiles = new SortedIntSet(mapData);
            tileLoader.pendingByLevel.put(level, tiles);
            total += tiles.values.length;
        }

        tileLoader.requestFirst(tileLoader.levels, tileLoader.pendingByLevel,
                tileLoader.newCompletionTask(tileLoader.callbacks.getCallback(), total));
    }

    @Override
    public final byte getLayerType() {
        return currentLevel;
    }

    @Override
    public final TileRefreshFilter getInfo() {
        return loader;
    }

    @Override
    public final void clearCache() {
        loader.deleteRecursive(loader.cacheDir);
    }

    @Override
    public final void addListener(TileDisplayListener listener) {
        this.displayListener = listener;
    }
}
