package com.welrira.opengl;

import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.utils.SortedIntSet;

import java.util.ArrayList;
import java.util.List;

/**
 * What one overlay pass of a frame drew: the icons of one icon store kind (or of the drawables
 * atlas when kind is null), skipping the route points listed in excluded, collected for picking.
 */
final class LabelBuffer {
	final IconStoreKind kind;
	final List<MapGraphic> items = new ArrayList<>();
	SortedIntSet excluded;

	LabelBuffer(IconStoreKind kind) {
		this.kind = kind;
	}

	void clear() {
		items.clear();
	}

	void add(MapGraphic graphic) {
		items.add(graphic);
	}

	boolean isExcluded(int pointIndex) {
		return excluded != null && excluded.contains(pointIndex);
	}
}
