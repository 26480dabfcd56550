package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A newer client version offered by the server: where to get it and what to tell the user.
 */
public final class UpdateInfo implements BundleProvider {

	public final String url;
	public final String message;

	public UpdateInfo(TypedBundle bundle) {

		this.url = bundle.getString("url");
		this.message = bundle.getString("message");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("url", url);
		bundle.put("message", message);
		return bundle;
	}
}
