package com.welrira.datamodel.aggregate.model;

import com.welrira.datamodel.maps.compact.TileIdentifier;

import java.util.HashMap;
import java.util.Map;

/**
 * The data of one zoom level split by tile; a tile's entry is made on first use.
 */
public abstract class LevelBucket<S> {
	public final Map<TileIdentifier, S> entries = new HashMap<TileIdentifier, S>();

	protected abstract S createBucket();

	protected final S bucketFor(TileIdentifier tile) {
		S bucket = entries.get(tile);
		if (bucket == null) {
			bucket = createBucket();
			entries.put(tile, bucket);
		}
		return bucket;
	}
}
