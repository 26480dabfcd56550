package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One stored object together with the digest of the revision it came in. The digest goes back to
 * the server with the next request, so the server sends the object again only when it changed.
 * Subclasses decide, in createEntry, what type the stored object is rebuilt as.
 */
public abstract class CompactObjectList implements BundleProvider {

	public final BundleProvider entry;

	public final RevisionDigest digest;

	/**
	 * The "data" bundle is handed to createEntry as it is, null included, so a subclass decides
	 * what a missing entry gives.
	 */
	protected CompactObjectList(TypedBundle bundle) {
		this.digest = RevisionDigest.fromHolder(bundle.getBundle("hash"));
		this.entry = createEntry(bundle.getBundle("data"));
	}

	protected CompactObjectList(BundleProvider entry, RevisionDigest digest) {
		this.entry = entry;
		this.digest = digest;
	}

	/**
	 * Without a digest from the server, the digest is made from the entry's own bundle.
	 */
	protected CompactObjectList(BundleProvider entry) {
		this(entry, RevisionDigest.fromParts(entry));
	}

	protected abstract BundleProvider createEntry(TypedBundle bundle);

	@Override
	public TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("hash", digest);
		bundle.put("data", entry);
		return bundle;
	}

	/**
	 * The stored object, or null when nothing is stored.
	 */
	public static BundleProvider get(CompactObjectList list) {
		return list != null ? list.entry : null;
	}

	/**
	 * The revision digest, or null when nothing is stored.
	 */
	public static RevisionDigest digest(CompactObjectList list) {
		return list != null ? list.digest : null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + digest + ", " + entry + "]";
	}
}
