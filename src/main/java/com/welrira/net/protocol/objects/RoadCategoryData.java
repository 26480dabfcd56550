package com.welrira.net.protocol.objects;

import com.welrira.datamodel.maps.compact.CategoryList;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The road categories (resource "road.cat") with their digest. Instances come only from fromStorage, and a null holder gives null.
 */
public final class RoadCategoryData extends CompactObjectList {

	private RoadCategoryData(TypedBundle bundle) {
		super(bundle);
	}

	public static RoadCategoryData fromStorage(StorageHolder holder) {
		return holder != null ? new RoadCategoryData(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return CategoryList.fromStorage(bundle);
	}
}
