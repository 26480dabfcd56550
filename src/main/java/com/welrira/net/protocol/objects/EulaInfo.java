package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The link to the licence terms of a service package.
 */
public final class EulaInfo implements BundleProvider {

	public final String linkText;
	public final String url;

	public EulaInfo(TypedBundle bundle) {

		this.linkText = bundle.getString("link.text");
		this.url = bundle.getString("url");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("link.text", linkText);
		bundle.put("url", url);
		return bundle;
	}

	/**
	 * A null holder gives null.
	 */
	public static EulaInfo fromStorage(StorageHolder holder) {

		return holder != null ? new EulaInfo(holder.getBundle()) : null;
	}
}
