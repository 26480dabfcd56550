package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The driver's card page. The server leaves the image out while the client's cached copy (sent as
 * its digest) is still current; the screen then puts the cached image in.
 */
public final class DriveCardData implements BundleProvider {

	public byte[] image;
	public final RevisionDigest imageDigest;

	public DriveCardData(TypedBundle bundle) {

		this.image = bundle.getByteArray("image");
		this.imageDigest = RevisionDigest.fromHolder(bundle.getBundle("image.digest"));
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("image", image);
		bundle.put("image.digest", imageDigest);
		return bundle;
	}
}
