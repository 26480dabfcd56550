package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The parking payment fees and rules (resource "park.pay") with their digest. Instances come only from fromStorage, and a null holder gives null.
 */
public final class ParkPayData extends CompactObjectList {

	private ParkPayData(TypedBundle bundle) {
		super(bundle);
	}

	public static ParkPayData fromStorage(StorageHolder holder) {
		return holder != null ? new ParkPayData(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return ParkPayHolder.fromStorage(bundle);
	}
}
