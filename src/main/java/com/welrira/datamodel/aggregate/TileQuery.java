package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.maps.compact.TileIdentifier;

/**
 * Takes the groups of one tile.
 */
public final class TileQuery {
	private final TileIdentifier target;

	public TileQuery(TileIdentifier target) {
		this.target = target;
	}

	final boolean matches(TileIdentifier tile) {
		return target.equals(tile);
	}
}
