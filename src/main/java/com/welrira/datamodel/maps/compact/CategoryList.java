/*
 * Holds an array-backed list of RoadCategory values. They are rebuilt from a stored bundle array
 * under the key "categories" and written back under the same key by toBundle. fromStorage is the
 * public way in, and EMPTY is a shared zero-length list.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class CategoryList extends ArrayCollection<RoadCategory> {

	private CategoryList(TypedBundle bundle) {
		super(toCategories(bundle.getBundleArray("categories")));
	}

	private CategoryList(RoadCategory[] categories) {
		super(categories);
	}

	/**
	 * Built by the private no-argument constructor, so it wraps a zero-length array.
	 */
	public static final CategoryList EMPTY = new CategoryList();

	private CategoryList() {
		this(new RoadCategory[0]);
	}

	public static CategoryList fromStorage(StorageHolder holder) {
		CategoryList retn;
		if (holder != null) {
			retn = new CategoryList(holder.asBundle());
		} else {
			// A null holder gives null rather than EMPTY, so callers must check the result.
			retn = null;
		}
		return retn;
	}

	// --- Implementation

	private static RoadCategory[] toCategories(TypedBundle[] bundles) {
		final RoadCategory[] categories = new RoadCategory[bundles.length];
		for (int i = 0, length = categories.length; i < length; ++i) {
			StorageHolder holder = bundles[i];
			// Null entries in the stored array stay null, which keeps each category at its stored
			// position.
			categories[i] = holder != null ? new RoadCategory(holder.asBundle()) : null;
		}
		return categories;
	}

	@Override
	public final TypedBundle toBundle() {
		return this.putInto(new TypedBundle(), "categories");
	}

} // CategoryList
