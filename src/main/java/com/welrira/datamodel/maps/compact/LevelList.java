/*
 * Keeps an array-backed collection of zoom levels read from the bundle array "levels" and written
 * back under the same key by putInto. EMPTY holds no levels, and fromStorage returns null for a
 * null holder.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class LevelList extends ArrayCollection<ZoomLevel> {

	public static final LevelList EMPTY = new LevelList();

	private LevelList() {
		this(new ZoomLevel[0]);
	}

	private LevelList(ZoomLevel[] items) {
		super(items);
	}

	private LevelList(TypedBundle bundle) {
		this(parseLevels(bundle.getBundleArray("levels")));
	}

	public static LevelList fromStorage(StorageHolder holder) {
		return holder != null ? new LevelList(holder.asBundle()) : null;
	}

	/**
	 * Unlike BrushSet, each bundle goes straight to the ZoomLevel constructor, with no null
	 * mapping first.
	 */
	private static ZoomLevel[] parseLevels(TypedBundle[] bundles) {
		ZoomLevel[] items = new ZoomLevel[bundles.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ZoomLevel(bundles[i]);
		}
		return items;
	}

	@Override
	public final TypedBundle toBundle() {
		return putInto(new TypedBundle(), "levels");
	}
}
