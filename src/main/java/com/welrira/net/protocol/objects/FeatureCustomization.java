package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Client features the server switches per user. throwException stays null when not sent.
 */
public final class FeatureCustomization implements BundleProvider {

	public final Boolean throwException;

	public FeatureCustomization(TypedBundle bundle) {

		this.throwException = bundle.getBoolean("throw.exception");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		if(throwException != null) {
			bundle.put("throw.exception", throwException.booleanValue());
		}
		return bundle;
	}
}
