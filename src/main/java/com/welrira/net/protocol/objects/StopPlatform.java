package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The platform of a public transport stop where the traveller gets off, by the name shown at the
 * stop.
 */
public final class StopPlatform implements BundleProvider {

	public final String name;

	public StopPlatform(TypedBundle bundle) {
		this.name = bundle.getString("name");
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("name", name);
		return bundle;
	}
}
