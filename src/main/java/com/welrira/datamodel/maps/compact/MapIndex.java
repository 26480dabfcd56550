package com.welrira.datamodel.maps.compact;

/**
 * The map style resources by id: colour schemes of the map's geometry, road categories, traffic
 * levels and speed limit categories. A lookup with no entry gives null.
 */
public interface MapIndex {

	/**
	 * The colour scheme with this identifier.
	 */
	ColorScheme getNodeById(int id);

	/**
	 * The road category of this id.
	 */
	RoadCategory getWayById(int id);

	/**
	 * The colour scheme at this place of the list.
	 */
	ColorScheme getNodeByIndex(int index);

	/**
	 * The colour scheme of the ground under everything else.
	 */
	ColorScheme getRootNode();

	/**
	 * The traffic level of this id.
	 */
	ZoomLevel getPointById(int id);

	/**
	 * The speed limit category of this id.
	 */
	CompactMapEntry getSegmentById(int id);

	/**
	 * The speed limit category of this id, as a line's node gives it (LineItem.getStartNode).
	 */
	default CompactMapEntry getEntry(int id) {
		return getSegmentById(id);
	}
}
