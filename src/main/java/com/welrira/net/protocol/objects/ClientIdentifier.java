/*
 * Wraps a single identifier string read from a TypedBundle. The field has no getter, so toBundle,
 * which writes it back under "identifier", is the only way the value leaves the object.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class ClientIdentifier implements BundleProvider {
	private final String identifier;
	
	public ClientIdentifier(TypedBundle bundle) {
		identifier = bundle.getString("identifier");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();

		bundle.put("identifier", identifier);
		return bundle;
	}
}
