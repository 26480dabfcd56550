/*
 * Decodes a stored bundle into a CompactObjectList whose entries are built as CompactMapObject by
 * createEntry. fromStorage is the only way to create one, and it returns null for a null holder.
 */
package com.welrira.net.protocol.objects;

import com.welrira.datamodel.maps.compact.CompactMapObject;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class DictionaryData extends CompactObjectList {

	private DictionaryData(TypedBundle bundle) {
		super(bundle);
	}
	
	public static DictionaryData fromStorage(final StorageHolder holder) {
		if (holder == null) return null;
		else return new DictionaryData(holder.getBundle());
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return new CompactMapObject(bundle);
	}

}
