/*
 * Chooses which rendered tiles to draw for a list of wanted tile ids. Each resolve call first
 * appends newly loaded tiles from the loader to its own list. It then takes each wanted tile if
 * held; otherwise it queues the tile for loading and substitutes the tile two levels coarser when
 * that one is held. Missing ids go to the loader in one batch, so the result can be shorter than
 * the request and can mix levels.
 */
package com.welrira.map;

import android.support.annotation.NonNull;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.map.control.TileLoaderSource;
import com.welrira.map.control.TileSource;
import com.welrira.map.control.TileStoreSource;
import com.welrira.opengl.MapTile;

import java.util.ArrayList;
import java.util.List;

public final class TileResolverImpl implements TileSource {

    private final TileStoreSource cache;
    private final TileLoaderSource loader;
    private final List<MapTile> tiles = new ArrayList<MapTile>();

    public TileResolverImpl(TileStoreSource cache, TileLoaderSource loader) {
        this.cache = cache;
        this.loader = loader;
    }

    @NonNull
    @Override
    public final List<MapTile> resolve(List<TileIdentifier> queue) {
        List<MapTile> loaded = loader.getLoaded();
        tiles.addAll(loaded);
        List<MapTile> result = new ArrayList<MapTile>(queue.size());
        List<TileIdentifier> load = new ArrayList<TileIdentifier>();
        for (TileIdentifier tileId : queue) {
            MapTile maybe = findOrLoad(tileId);
            if (maybe == null) {
                load.add(tileId);
                byte level = tileId.level;

                // level 2 has no coarser parent tile
                TileIdentifier parentId = null;
                if (level != 2) {
                    // The parent sits two levels up, at a position truncated by 16 - (level - 2);
                    // a level 6 tile, for example, looks for its level 4 parent with a truncation
                    // of 12.
                    parentId = TileIdentifier.fromCoordinate((byte) (level - 2), new GridPoint(tileId.getLon(), tileId.getLat()).truncate((byte) (16 - (level - 2))));
                }
                maybe = parentId != null ? findOrLoad(parentId) : null;
                if (maybe != null) {
                    result.add(maybe);
                }
            } else {
                result.add(maybe);
            }
        }
        if (!load.isEmpty()) {
            loader.load(load);
        }
        return result;
    }

    private MapTile findLoaded(TileIdentifier tileId) {
        for (MapTile maybe : tiles) {
            // A linear scan matching both code and level, so equal codes on different levels count
            // as different tiles.
            if (maybe.tileId.code == tileId.code && maybe.tileId.level == tileId.level) {
                return maybe;
            }
        }
        return null;
    }

    private MapTile findOrLoad(TileIdentifier tileId) {
        MapTile maybe = findLoaded(tileId);
        if (maybe != null) {
            return maybe;
        }
        maybe = findLoaded(tileId);
        if (maybe != null) {
            return maybe;
        }
        return null;
    }
}
