package com.welrira.datamodel.maps;

/**
 * Receives the features of the visited tiles, one call per feature by its kind.
 */
public interface ItemVisitor {

	/**
	 * A point feature: a landmark or a warning.
	 */
	void onPosition(FeatureSource feature);

	/**
	 * A line feature: a road or another line of the map.
	 */
	void onMapItem(MapItem item);

	/**
	 * A polygon feature: water, woods, built-up areas.
	 */
	void onAreaItem(AreaItem item);
}
