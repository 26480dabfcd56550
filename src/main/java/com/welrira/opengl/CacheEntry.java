package com.welrira.opengl;

import com.welrira.datamodel.aggregate.model.LevelBucket;
import com.welrira.datamodel.maps.compact.TileIdentifier;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What a tile cache holds for one route: the loaded data of each zoom level, split by tile, and the
 * contents built from it per tile. The generation changes on every invalidation, so work started
 * for an older one is dropped.
 */
final class CacheEntry<S, T extends TileContent> {
	final AtomicLong generation = new AtomicLong();
	final Map<TileIdentifier, T> contents = new HashMap<TileIdentifier, T>();
	private final LevelBucket<?>[] buckets = new LevelBucket<?>[17];
	private boolean active = true;

	final long invalidate() {
		long select = generation.incrementAndGet();
		synchronized (buckets) {
			for (int i = 0; i < buckets.length; i++) {
				buckets[i] = null;
			}
		}
		for (T content : contents.values()) {
			content.release();
		}
		contents.clear();
		return select;
	}

	final void forget() {
		contents.clear();
	}

	final void setBucket(byte level, LevelBucket<S> bucket, long select) {
		synchronized (buckets) {
			if (generation.get() == select) {
				buckets[level] = bucket;
			}
		}
	}

	@SuppressWarnings("unchecked")
	final LevelBucket<S> bucketFor(byte level) {
		synchronized (buckets) {
			return level < buckets.length ? (LevelBucket<S>) buckets[level] : null;
		}
	}

	final void put(TileIdentifier tile, T content) {
		content.setActive(active);
		T old = contents.put(tile, content);
		if (old != null) {
			old.release();
		}
	}

	final void activate() {
		setActive(true);
	}

	final void deactivate() {
		setActive(false);
	}

	private void setActive(boolean active) {
		this.active = active;
		for (T content : contents.values()) {
			content.setActive(active);
		}
	}
}
