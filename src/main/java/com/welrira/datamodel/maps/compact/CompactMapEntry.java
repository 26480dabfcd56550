package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A speed limit category: the limit the warnings compare the speed with (km/h) and the value the
 * limit sign shows.
 */
public final class CompactMapEntry implements BundleProvider {

	public final int id;

	public final float limit;

	public final int displayLimit;

	public CompactMapEntry(TypedBundle bundle) {
		this.id = bundle.getInteger("id");
		this.limit = bundle.getFloat("limit");
		this.displayLimit = bundle.getInteger("display.limit");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("id", id);
		bundle.put("limit", limit);
		bundle.put("display.limit", displayLimit);
		return bundle;
	}
}
