package com.welrira.opengl;

import com.welrira.net.protocol.objects.NetLocation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cache entries of the routes a tile cache shows, by route profile. tapQuery is a frozen copy
 * to iterate over while entries come and go.
 */
final class EntryRegistry<S, T extends TileContent> {
	private final Map<NetLocation, CacheEntry<S, T>> entries = new HashMap<NetLocation, CacheEntry<S, T>>();
	Map<NetLocation, CacheEntry<S, T>> tapQuery = Collections.emptyMap();

	static <K, V> Map<K, V> freeze(Map<K, V> map) {
		return Collections.unmodifiableMap(new HashMap<K, V>(map));
	}

	static Map<NetLocation, Boolean> toKeyMap(List<NetLocation> keys, Map<NetLocation, Boolean> map) {
		for (NetLocation key : keys) {
			map.put(key, Boolean.TRUE);
		}
		return map;
	}

	final Map<NetLocation, CacheEntry<S, T>> retainKeys(Map<NetLocation, ?> keys) {
		for (Map.Entry<NetLocation, CacheEntry<S, T>> entry : entries.entrySet()) {
			if (!keys.containsKey(entry.getKey())) {
				entry.getValue().invalidate();
			}
		}
		entries.keySet().retainAll(keys.keySet());
		for (NetLocation key : keys.keySet()) {
			entryFor(key);
		}
		return entries;
	}

	final CacheEntry<S, T> entryFor(NetLocation key) {
		CacheEntry<S, T> entry = entries.get(key);
		if (entry == null) {
			entry = new CacheEntry<S, T>();
			entries.put(key, entry);
			tapQuery = freeze(entries);
		}
		return entry;
	}
}
