/*
 * CompactObjectList specialization whose entries are built as DataRecordItem objects. The
 * constructor is private, so parse is the way in: it maps a null holder to null and otherwise
 * unwraps the holder's bundle.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.data.DataRecordItem;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class DataObjectList extends CompactObjectList {
	
	private DataObjectList(final TypedBundle value) {

		super(value);
	}

	public static DataObjectList parse(StorageHolder holder) {

		return holder != null ? new DataObjectList(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle config) {
		
		return new DataRecordItem(config);
	}
}
