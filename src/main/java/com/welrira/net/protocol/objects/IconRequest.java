package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Asks for one icon sheet: the pixel size the device draws it at, the digest of the sheet it
 * holds (null when it has none) and the slot the sheet goes to.
 */
public final class IconRequest implements BundleProvider {

	public final int size;

	public final RevisionDigest digest;

	public final Integer slot;

	public IconRequest(int size, RevisionDigest digest, Integer slot) {
		this.size = size;
		this.digest = digest;
		this.slot = slot;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("size", size);
		bundle.put("hash", digest);
		bundle.put("slot", (Object) slot);
		return bundle;
	}
}
