package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.TileRequest;

/**
 * The tiles in memory by identifier, of all levels. A tile can be checked out while it is being
 * turned into render data, and released after.
 */
public interface TileStore {

	boolean contains(TileIdentifier index);

	/**
	 * The tile, marked in use; null when it is absent or already in use.
	 */
	TileRequest checkout(TileIdentifier index);

	void release(TileIdentifier index);

	/**
	 * The tile, in use or not; null when absent.
	 */
	Tile peek(TileIdentifier index);

	void put(Tile tile);

	void remove(TileIdentifier index);

	void clear();
}
