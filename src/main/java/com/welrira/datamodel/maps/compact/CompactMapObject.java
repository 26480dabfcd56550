package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Arrays;

/**
 * The dictionary resource: words of the map data (street kinds, abbreviations) and the text shown
 * for each. Keys are kept sorted so that lookups are binary searches.
 */
public final class CompactMapObject implements BundleProvider {

	/**
	 * The dictionary in use before the server has sent one: it holds no words.
	 */
	public static final CompactMapObject tapQuery = new CompactMapObject(new String[0], new String[0]);

	private final String[] keys;
	private final String[] values;

	private CompactMapObject(String[] keys, String[] values) {
		this.keys = keys;
		this.values = values;
	}

	/**
	 * "keys" and "values" are parallel arrays, keys in ascending order. Missing arrays give an
	 * empty dictionary.
	 */
	public CompactMapObject(TypedBundle bundle) {
		String[] storedKeys = bundle.getStringArray("keys");
		String[] storedValues = bundle.getStringArray("values");
		if (storedKeys == null || storedValues == null || storedKeys.length != storedValues.length) {
			this.keys = new String[0];
			this.values = new String[0];
		} else {
			this.keys = storedKeys;
			this.values = storedValues;
		}
	}

	/**
	 * The text for a word, or null when the dictionary has none.
	 */
	public final String get(String key) {
		int index = Arrays.binarySearch(keys, key);
		return index >= 0 ? values[index] : null;
	}


	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("keys", keys);
		bundle.put("values", values);
		return bundle;
	}
}
