package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The point-of-interest form descriptors (resource "poi.descriptors") with their digest. Instances come only from fromStorage, and a null holder gives null.
 */
public final class PoiDescriptorsData extends CompactObjectList {

	private PoiDescriptorsData(TypedBundle bundle) {
		super(bundle);
	}

	public static PoiDescriptorsData fromStorage(StorageHolder holder) {
		return holder != null ? new PoiDescriptorsData(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return PoiDescriptorList.fromStorage(bundle);
	}
}
