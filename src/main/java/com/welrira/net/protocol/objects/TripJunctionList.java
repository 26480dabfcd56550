/*
 * Decodes a stored bundle into a CompactObjectList whose entries are built as PlanCategoryData by
 * createEntry. fromStorage is the only public way to create one, and it returns null for a null
 * holder.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class TripJunctionList extends CompactObjectList {

	private TripJunctionList(TypedBundle bundle) {
		super(bundle);
	}

	public static TripJunctionList fromStorage(StorageHolder holder) {
		if (holder == null) return null;
		else return new TripJunctionList(holder.getBundle());
	}
	
	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return new PlanCategoryData(bundle);
	}

}
