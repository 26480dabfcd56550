/*
 * Keeps stored tiles and checked-out tiles in two synchronized maps keyed by identifier. checkout
 * hands a stored tile out only when it is not already out and returns null otherwise, and each
 * successful checkout must be matched by one release, which throws IllegalStateException for a
 * tile not out. remove and clear touch only the stored map, and peek prefers the checked-out
 * entry.
 */
package com.welrira.datamodel.maps.compact;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import com.welrira.datamodel.TileRequest;

public final class TileCache implements TileStore {
	public interface Marker {
	}

	private final Map<TileIdentifier, Tile> inUse, tiles;

	public TileCache() {
		inUse = Collections
				.synchronizedMap(new HashMap<TileIdentifier, Tile>());
		tiles = Collections.synchronizedMap(new LinkedHashMap<TileIdentifier, Tile>() {
		});
	}

	@Override
	public final boolean contains(TileIdentifier index) {
		return tiles.containsKey(index);
	}

	@Override
	public final TileRequest checkout(TileIdentifier index) {
		final Tile tile = tiles.get(index);
		if (tile != null) {
			// Locking the synchronized map's own monitor makes the containsKey-then-put pair
			// atomic against other threads.
			synchronized (inUse) {
				if (!inUse.containsKey(index)) {
					inUse.put(index, tile);
					return tile;
				}
			}
		}
		return null;
	}

	@Override
	public final void release(TileIdentifier index) {
		if (inUse.remove(index) == null)
			throw new IllegalStateException();
	}

	@Override
	public final Tile peek(TileIdentifier index) {
		final Tile tile = inUse.get(index);
		return tile != null ? tile : tiles.get(index);
	}

	@Override
	public final void put(Tile tile) {
		tiles.put(tile.identifier, tile);
	}

	@Override
	public final void remove(TileIdentifier index) {
		tiles.remove(index);
	}

	@Override
	public final void clear() {
		tiles.clear();
	}
}
