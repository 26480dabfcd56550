package com.welrira.datamodel.maps.compact;

import android.util.SparseArray;

import com.welrira.model.storage.SettingsStore;
import com.welrira.services.core.CompactMapStore;

/**
 * The style resources that the server sent, as kept in the settings store: colour schemes by
 * their identifier, road categories and traffic levels by their place in the list, speed limit
 * categories by id.
 */
public final class CompactSource implements MapIndex {

	private final SparseArray<Brush> nodes = new SparseArray<Brush>();
	private final BrushSet geometry;
	private final CategoryList ways;
	public final SparseArray<ZoomLevel> points = new SparseArray<ZoomLevel>();
	private final SparseArray<CompactMapEntry> segments;

	public CompactSource(CompactMapStore mapStore) {
		SettingsStore store = mapStore.store;
		this.geometry = store.getGeometry();
		for (Brush brush : geometry) {
			nodes.put(brush.identifier, brush);
		}
		this.ways = store.getRoadCategories();
		int index = 0;
		for (ZoomLevel level : store.getTrafficLevel()) {
			points.put(index++, level);
		}
		this.segments = mapStore.itemsById;
	}

	@Override
	public final ColorScheme getNodeById(int id) {
		return nodes.get(id);
	}

	@Override
	public final RoadCategory getWayById(int id) {
		return id >= 0 && id < ways.elements.length ? ways.elements[id] : null;
	}

	@Override
	public final ColorScheme getNodeByIndex(int index) {
		return index >= 0 && index < geometry.elements.length ? geometry.elements[index] : null;
	}

	@Override
	public final ColorScheme getRootNode() {
		return geometry.ground;
	}

	@Override
	public final ZoomLevel getPointById(int id) {
		return points.get(id);
	}

	@Override
	public final CompactMapEntry getSegmentById(int id) {
		return segments.get(id);
	}
}
