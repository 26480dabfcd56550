package com.welrira.net.protocol.objects;

import java.util.Map;
import java.util.TreeMap;

/**
 * Shared resources (the icon sheets) by name.
 */
public final class SharedValues {

	private final Map<String, DataObjectList> values = new TreeMap<String, DataObjectList>();

	/**
	 * A null value is not stored, so an update that lacks a resource keeps the one in place.
	 */
	public final synchronized void put(String key, DataObjectList value) {
		if (value != null)
			values.put(key, value);
	}

	/**
	 * Null when nothing is stored under key.
	 */
	public final synchronized DataObjectList get(String key) {
		return values.get(key);
	}

	/**
	 * Visits the stored resources in key order.
	 */
	public final synchronized void forEach(SharedValuesListener listener) {
		for (Map.Entry<String, DataObjectList> entry : values.entrySet())
			listener.accept(entry.getKey(), entry.getValue());
	}

	public interface SharedValuesListener {
		void accept(String key, DataObjectList value);
	}
}
