package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A parking payment rule, found by the id that fees refer to.
 */
public final class ParkPayRule implements BundleProvider {

	public final short id;

	public ParkPayRule(TypedBundle bundle) {
		this.id = bundle.getShort("id");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("id", id);
		return bundle;
	}

	@Override
	public final int hashCode() {
		return id;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ParkPayRule))
			return false;
		return id == ((ParkPayRule) obj).id;
	}
}
