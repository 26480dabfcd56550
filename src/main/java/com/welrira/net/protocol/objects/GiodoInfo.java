package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The personal-data clause of a service package, in a short and a full form.
 */
public final class GiodoInfo implements BundleProvider {

	public final String shortText;
	public final String fullText;

	public GiodoInfo(TypedBundle bundle) {

		this.shortText = bundle.getString("short.text");
		this.fullText = bundle.getString("full.text");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("short.text", shortText);
		bundle.put("full.text", fullText);
		return bundle;
	}

	/**
	 * A null holder gives null.
	 */
	public static GiodoInfo fromStorage(StorageHolder holder) {

		return holder != null ? new GiodoInfo(holder.getBundle()) : null;
	}
}
