package com.welrira.datamodel.maps;

/**
 * A line feature of a map tile.
 */
public interface MapItem {

	/**
	 * Hands this feature to the visitor's call for its kind.
	 */
	void accept(ItemVisitor visitor);
}
