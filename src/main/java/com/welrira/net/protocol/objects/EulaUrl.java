/*
 * Describes one EULA document by URL, file name and hash, read from a TypedBundle and written back
 * under the same three keys. fromStorageArray converts a whole array of bundles at once, keeping
 * their order.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class EulaUrl implements BundleProvider {
	public final String url, filename, hash;
	
	public EulaUrl(TypedBundle bundle) {
		this.url = bundle.getString("url");
		this.filename = bundle.getString("filename");
		this.hash = bundle.getString("hash");
	}
	
	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("url", url);
		bundle.put("filename", filename);
		bundle.put("hash", hash);
		return bundle;
	}
	
	public static EulaUrl[] fromStorageArray(final TypedBundle[] bundles) {
		// A null input gives null, not an empty array; each element is decoded by the public
		// bundle constructor.
		if (bundles == null) return null;
		final EulaUrl[] urls = new EulaUrl[bundles.length];
		for (int i = 0; i < bundles.length; i++) {
			urls[i] = new EulaUrl(bundles[i]);
		}
		return urls;
	}

	@Override
	public final String toString() {
		return "EULAUrl [url=" + url + ", filename=" + filename + ", hash="
				+ hash + "]";
	}
}
