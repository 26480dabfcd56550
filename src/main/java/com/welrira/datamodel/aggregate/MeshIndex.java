package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.maps.compact.TileIdentifier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pieces of a route's line at one zoom level, grouped by the tile they lie in, in the order
 * they were added.
 */
public final class MeshIndex {
	public final Map<TileIdentifier, List<MeshTile>> tiles = new LinkedHashMap<TileIdentifier, List<MeshTile>>();

	public final void add(TileIdentifier tile, MeshTile piece) {
		List<MeshTile> group = tiles.get(tile);
		if (group == null) {
			group = new ArrayList<MeshTile>();
			tiles.put(tile, group);
		}
		group.add(piece);
	}

	/**
	 * The groups of the tiles that the query takes.
	 */
	public final MeshIndex query(TileQuery query) {
		MeshIndex result = new MeshIndex();
		for (Map.Entry<TileIdentifier, List<MeshTile>> group : tiles.entrySet()) {
			if (query.matches(group.getKey())) {
				result.tiles.put(group.getKey(), group.getValue());
			}
		}
		return result;
	}
}
