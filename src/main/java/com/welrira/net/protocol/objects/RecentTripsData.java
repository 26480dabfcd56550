package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The recent trips page. Only its note is read as a field; the trips go along in the bundle, which
 * is kept whole, until the screens that read them exist.
 */
public final class RecentTripsData implements BundleProvider {

	private final TypedBundle data;

	public final String note;

	public RecentTripsData(TypedBundle bundle) {

		this.data = new TypedBundle(bundle);
		this.note = bundle.getString("note");
	}

	@Override
	public final TypedBundle toBundle() {

		return new TypedBundle(data);
	}
}
