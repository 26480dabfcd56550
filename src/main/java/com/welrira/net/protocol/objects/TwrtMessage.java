package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One traffic message near the requested point. Nothing in the client reads its fields yet, so the bundle is
 * kept whole and goes on (parcelled or stored) as it came.
 */
public final class TwrtMessage implements BundleProvider {

	private final TypedBundle data;

	public TwrtMessage(TypedBundle bundle) {

		this.data = new TypedBundle(bundle);
	}

	@Override
	public final TypedBundle toBundle() {

		return new TypedBundle(data);
	}
}
