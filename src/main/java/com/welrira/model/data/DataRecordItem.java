package com.welrira.model.data;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One shared resource (an icon sheet) as the server sends it. It is kept as it came, written back
 * unchanged, and read by whoever draws from it.
 */
public final class DataRecordItem implements BundleProvider {

	public final TypedBundle data;

	public DataRecordItem(TypedBundle data) {
		this.data = data != null ? new TypedBundle(data) : new TypedBundle();
	}

	@Override
	public final TypedBundle toBundle() {
		return new TypedBundle(data);
	}
}
