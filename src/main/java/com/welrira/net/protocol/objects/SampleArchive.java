package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Voice sample files, one named blob per file.
 */
public final class SampleArchive implements BundleProvider {

	public final NamedBlob[] entries;

	private SampleArchive(TypedBundle bundle) {
		final TypedBundle[] bundles = bundle.getBundleArray("entries");
		this.entries = new NamedBlob[bundles != null ? bundles.length : 0];
		for (int i = 0; i < entries.length; i++)
			entries[i] = new NamedBlob(bundles[i]);
	}

	/**
	 * A null holder gives null.
	 */
	public static SampleArchive fromStorage(StorageHolder holder) {
		return holder != null ? new SampleArchive(holder.getBundle()) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("entries", entries);
		return bundle;
	}
}
