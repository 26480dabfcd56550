/*
 * CompactObjectList specialization whose entries are built as BrushSet objects. The constructor is
 * private, so parse is the way in: it maps a null holder to null and otherwise unwraps the
 * holder's bundle first.
 */
package com.welrira.net.protocol.objects;

import com.welrira.datamodel.maps.compact.BrushSet;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class CompactPlaceList extends CompactObjectList {
	
	private CompactPlaceList(final TypedBundle value) {

		super(value);
	}

	public static CompactPlaceList parse(StorageHolder holder) {

		return holder != null ? new CompactPlaceList(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle config) {
		
		return BrushSet.fromStorage(config);
	}
}
