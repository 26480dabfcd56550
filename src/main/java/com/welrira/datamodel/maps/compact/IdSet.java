/*
 * Wraps an array of short ids that is read from and written to a bundle under the key "ids".
 * Equality and hashing use the array contents, so two sets holding the same ids in the same order
 * compare equal and hash alike. fromStorageArray turns a bundle array into IdSet objects, one per
 * bundle.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Arrays;

public final class IdSet implements BundleProvider {
	public final short[] ids;

	public IdSet(TypedBundle bundle) {
		super();
		ids = bundle.getShortArray("ids");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("ids", ids);
		return bundle;
	}

	final public boolean hasIds() {
		// A null array and an empty array both count as having no ids.
		return ids != null && ids.length>0;
	}
	
	@Override
	final public int hashCode() {
		final int prime = 31;
		return prime + Arrays.hashCode(ids);
	}

	@Override
	final public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IdSet other = (IdSet) obj;
		if (!Arrays.equals(ids, other.ids))
			return false;
		return true;
	}
	
	public static IdSet[] fromStorageArray(TypedBundle[] bundles) {
		int length = 0;
		// A null bundle array gives an empty result rather than null, so callers can loop over it
		// without a check.
		if (bundles != null) {
			length = bundles.length;
		}
		IdSet[] list = new IdSet[length];
		for (int i = 0; i < length; i++) {
			list[i] = new IdSet(bundles[i]);
		}
		return list;
	}
}
