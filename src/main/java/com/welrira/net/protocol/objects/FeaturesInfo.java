package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * What a service package gives: a title and the list of features. A missing list stays null.
 */
public final class FeaturesInfo implements BundleProvider {

	public final String title;
	public final String[] items;

	public FeaturesInfo(TypedBundle bundle) {

		this.title = bundle.getString("title");
		this.items = bundle.getStringArray("items");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("title", title);
		bundle.put("items", items);
		return bundle;
	}

	/**
	 * A null holder gives null.
	 */
	public static FeaturesInfo fromStorage(StorageHolder holder) {

		return holder != null ? new FeaturesInfo(holder.getBundle()) : null;
	}
}
