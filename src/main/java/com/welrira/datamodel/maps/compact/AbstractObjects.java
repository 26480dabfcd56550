package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.FeatureSource;

/**
 * A point layer of a tile: its points by index.
 */
public abstract class AbstractObjects {

	abstract int size();

	abstract FeatureSource itemAt(int index);

	public final FeatureSource getFeature(int index) {
		return itemAt(index);
	}
}
