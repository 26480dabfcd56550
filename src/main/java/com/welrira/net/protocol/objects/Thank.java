package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The thanks other users gave for one of the user's reports: when it was reported ("time") and how
 * many thanked ("count"). The bundle is kept whole and goes on (parcelled or stored) as it came.
 */
public final class Thank implements BundleProvider {

	private final TypedBundle data;

	public final Long time;

	public final Integer count;

	public Thank(TypedBundle bundle) {

		this.data = new TypedBundle(bundle);
		this.time = bundle.getLong("time");
		this.count = bundle.getInteger("count");
	}

	@Override
	public final TypedBundle toBundle() {

		return new TypedBundle(data);
	}
}
