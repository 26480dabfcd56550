package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A road category; order ranks it, lower for more important roads. Without an order it ranks 0.
 */
public final class RoadCategory implements BundleProvider {

	public final int order;

	public RoadCategory(TypedBundle bundle) {
		final Integer order = bundle.getInteger("order");
		this.order = order != null ? order : 0;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("order", order);
		return bundle;
	}
}
