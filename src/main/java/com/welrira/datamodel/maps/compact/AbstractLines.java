package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.MapItem;

/**
 * A line layer of a tile: its lines by index.
 */
public abstract class AbstractLines {

	abstract int size();

	abstract MapItem itemAt(int index);

	public final MapItem getFeature(int index) {
		return itemAt(index);
	}
}
