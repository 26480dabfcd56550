package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A stored card image with the digest the server knows it by.
 */
public final class StatsSource implements BundleProvider {

	public final byte[] image;
	public final RevisionDigest digest;

	public StatsSource(byte[] image, RevisionDigest digest) {
		this.image = image;
		this.digest = digest;
	}

	public StatsSource(TypedBundle bundle) {
		this(bundle.getByteArray("image"), RevisionDigest.fromHolder(bundle.getBundle("image.digest")));
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("image", image);
		bundle.put("image.digest", digest);
		return bundle;
	}
}
