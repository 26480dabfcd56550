package com.welrira.datamodel.aggregate.tiles;

import com.welrira.datamodel.maps.compact.RoadCategory;
import com.welrira.datamodel.maps.compact.ColorScheme;
import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.datamodel.maps.compact.ZoomLevel;

/**
 * Passes every lookup to another cache; subclasses filter the levels.
 */
public class ZoomFilteredCache implements MapDataCache {
	private final MapDataCache source;

	public ZoomFilteredCache(MapDataCache source) {
		this.source = source;
	}

	@Override
	public ZoomLevel levelAt(int id) {
		return source.levelAt(id);
	}

	@Override
	public final ColorScheme getBackgroundColors() {
		return source.getBackgroundColors();
	}

	@Override
	public final boolean hasRoadBorders() {
		return source.hasRoadBorders();
	}

	@Override
	public final ColorScheme getNodeById(int id) {
		return source.getNodeById(id);
	}

	@Override
	public final RoadCategory getWayById(int id) {
		return source.getWayById(id);
	}

	@Override
	public final ColorScheme getNodeByIndex(int index) {
		return source.getNodeByIndex(index);
	}

	@Override
	public final ColorScheme getRootNode() {
		return source.getRootNode();
	}

	@Override
	public final ZoomLevel getPointById(int id) {
		return source.getPointById(id);
	}

	@Override
	public final CompactMapEntry getSegmentById(int id) {
		return source.getSegmentById(id);
	}
}
