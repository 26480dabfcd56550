/*
 * Holds FavoriteLocation entries under the "locations" key. fromStorage decodes a holder's bundle
 * through FavoriteLocation.fromStorageArray and returns null for a null holder; toBundle writes
 * the entries back under the same key.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class FavoriteLocationList extends ArrayCollection<FavoriteLocation> {

	/** Constructs empty favorite list. */
	public FavoriteLocationList() {
		// Uses a zero-length array rather than null for the empty list.
		this(new FavoriteLocation[0]);
	}

	public FavoriteLocationList(FavoriteLocation[] locations) {
		super(locations);
	}

	private FavoriteLocationList(TypedBundle bundle) {
		this(FavoriteLocation.fromStorageArray(bundle.getBundleArray("locations")));
	}
	
	public static FavoriteLocationList fromStorage(StorageHolder holder) {
		if (holder == null) return null;
		else return new FavoriteLocationList(holder.getBundle());
	}

	@Override
	public final TypedBundle toBundle() {
		return putInto(new TypedBundle(), "locations");
	}
	
}
