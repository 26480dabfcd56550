package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.AreaItem;

/**
 * A polygon layer of a tile: its polygons by index.
 */
public abstract class AbstractPolygons {

	abstract int size();

	abstract AreaItem polygonAt(int index);

	public final AreaItem getFeature(int index) {
		return polygonAt(index);
	}
}
