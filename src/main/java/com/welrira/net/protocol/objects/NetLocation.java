package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Token that names one computed route (or route variant) on the server. Tokens are compared by
 * their digest, so they serve as map keys for the routes on screen and go back to the server in
 * status, search and live-route requests.
 */
public final class NetLocation implements BundleProvider {

	public final RevisionDigest id;

	public NetLocation(RevisionDigest id) {
		if (id == null)
			throw new NullPointerException();

		this.id = id;
	}

	public NetLocation(TypedBundle bundle) {
		this(new RevisionDigest(bundle.getBundle("id")));
	}

	/**
	 * A null holder gives null.
	 */
	public static NetLocation fromStorage(StorageHolder holder) {
		return holder != null ? new NetLocation(holder.getBundle()) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("id", id);
		return bundle;
	}

	@Override
	public final int hashCode() {
		return id.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		return obj instanceof NetLocation && id.equals(((NetLocation) obj).id);
	}

	@Override
	public final String toString() {
		return "Route" + id;
	}
}
