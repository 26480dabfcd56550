package com.welrira.net.protocol.objects;

import com.welrira.datamodel.maps.compact.CompactMapList;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The speed limit categories (resource "speed.lmt") with their digest. Instances come only from fromStorage, and a null holder gives null.
 */
public final class SpeedLimitData extends CompactObjectList {

	private SpeedLimitData(TypedBundle bundle) {
		super(bundle);
	}

	public static SpeedLimitData fromStorage(StorageHolder holder) {
		return holder != null ? new SpeedLimitData(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return CompactMapList.fromStorage(bundle);
	}
}
