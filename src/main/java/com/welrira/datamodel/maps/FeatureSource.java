package com.welrira.datamodel.maps;

import com.welrira.datamodel.GeoPoint;

/**
 * A point feature of a map tile.
 */
public interface FeatureSource {

	GeoPoint getLocation();

	void accept(ItemVisitor visitor);
}
