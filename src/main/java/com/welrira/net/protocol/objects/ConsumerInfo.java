package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The consumer-rights clause of a service package, with an optional link.
 */
public final class ConsumerInfo implements BundleProvider {

	public final String text;
	public final String linkText;
	public final String linkUrl;

	public ConsumerInfo(TypedBundle bundle) {

		this.text = bundle.getString("text");
		this.linkText = bundle.getString("link.text");
		this.linkUrl = bundle.getString("link.url");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("text", text);
		bundle.put("link.text", linkText);
		bundle.put("link.url", linkUrl);
		return bundle;
	}

	/**
	 * A null holder gives null.
	 */
	public static ConsumerInfo fromStorage(StorageHolder holder) {

		return holder != null ? new ConsumerInfo(holder.getBundle()) : null;
	}
}
