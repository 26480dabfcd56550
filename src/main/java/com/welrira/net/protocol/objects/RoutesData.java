package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The route types (resource "routes") with their digest. Instances come only from fromStorage, and a null holder gives null.
 */
public final class RoutesData extends CompactObjectList {

	private RoutesData(TypedBundle bundle) {
		super(bundle);
	}

	public static RoutesData fromStorage(StorageHolder holder) {
		return holder != null ? new RoutesData(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return RouteTypes.fromStorage(bundle);
	}
}
