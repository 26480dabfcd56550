package com.welrira.opengl;

import java.util.Arrays;

/**
 * The tiles of one zoom level that a frame draws, kept in draw order.
 */
final class TileSet {
	MapTile[] tiles = new MapTile[32];
	int size;
	byte zoom;

	/**
	 * Empties the set for a frame at this zoom level.
	 */
	final void reset(byte zoom) {
		clear();
		this.zoom = zoom;
	}

	final void clear() {
		Arrays.fill(tiles, 0, size, null);
		this.size = 0;
	}

	final void add(MapTile tile) {
		if (size == tiles.length) {
			tiles = Arrays.copyOf(tiles, size * 2);
		}
		tiles[size++] = tile;
	}

	final MapTile tileAt(int index) {
		return tiles[index];
	}

	/**
	 * @return how many tiles have their data built
	 */
	final int readyCount() {
		int count = 0;
		for (int i = 0; i < size; i++) {
			if (tiles[i].hasData()) {
				count++;
			}
		}
		return count;
	}
}
