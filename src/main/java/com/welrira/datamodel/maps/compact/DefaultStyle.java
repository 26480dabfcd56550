/*
 * Answers every MapIndex lookup with fixed values and ignores the id: the three node lookups each
 * return their own constant color scheme, way lookups share one RoadCategory built from an empty
 * bundle, and point and segment lookups return null, which callers must handle.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.TypedBundle;

public final class DefaultStyle implements MapIndex {
	private final ColorScheme backdrop = new SimpleColorScheme(0, 0x808080),
			highlight = new SimpleColorScheme(0xCCCCCC, 0x222222),
			outline = new SimpleColorScheme(0xE0E0E0, 0);
	private final RoadCategory lineStyle = new RoadCategory(new TypedBundle());

	@Override
	public final ColorScheme getNodeById(int id) {
		return backdrop;
	}

	@Override
	public final ColorScheme getNodeByIndex(int id) {
		return highlight;
	}

	@Override
	public final ColorScheme getRootNode() {
		return outline;
	}

	@Override
	public final RoadCategory getWayById(int id) {
		return lineStyle;
	}

	@Override
	public final ZoomLevel getPointById(int id) {
		return null;
	}

	@Override
	public final CompactMapEntry getSegmentById(int id) {
		return null;
	}
}
