package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A change to the favourites made on this device: the location added or removed. Pending changes
 * go to the server in one batch.
 */
public final class FavoriteLocationOperation implements BundleProvider {

	public enum FavoriteLocationOperationType {
		ADD, REMOVE
	}

	public final FavoriteLocation location;

	public final FavoriteLocationOperationType type;

	public FavoriteLocationOperation(FavoriteLocation location, FavoriteLocationOperationType type) {
		this.location = location;
		this.type = type;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("location", location);
		bundle.put("type", (byte) type.ordinal());
		return bundle;
	}
}
