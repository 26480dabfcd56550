package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Voice samples with their digest. Instances come only from fromStorage, and a null holder gives null.
 */
public final class SampleList extends CompactObjectList {

	private SampleList(TypedBundle bundle) {
		super(bundle);
	}

	public static SampleList fromStorage(StorageHolder holder) {
		return holder != null ? new SampleList(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return SampleArchive.fromStorage(bundle);
	}
}
