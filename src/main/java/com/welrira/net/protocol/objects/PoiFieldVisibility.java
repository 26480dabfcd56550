package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Whether the point-of-interest form shows its price field for one category.
 */
public final class PoiFieldVisibility implements BundleProvider {

	public final Integer categoryId;

	public final boolean visible;

	public PoiFieldVisibility(TypedBundle bundle) {
		this.categoryId = bundle.getInteger("category.id");
		final Boolean visible = bundle.getBoolean("visible");
		this.visible = visible != null && visible;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("category.id", (Object) categoryId);
		bundle.put("visible", visible);
		return bundle;
	}
}
