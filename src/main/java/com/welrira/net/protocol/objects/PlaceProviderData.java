package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Where a place came from when an outside provider supplied it: the provider's name and the
 * place's id there.
 */
public final class PlaceProviderData implements BundleProvider {

	public final String provider;

	public final String placeId;

	public PlaceProviderData(String provider, String placeId) {
		this.provider = provider;
		this.placeId = placeId;
	}

	private PlaceProviderData(TypedBundle bundle) {
		this.provider = bundle.getString("provider");
		this.placeId = bundle.getString("place.id");
	}

	/**
	 * A null holder gives null: the place is the server's own.
	 */
	public static PlaceProviderData fromHolder(StorageHolder holder) {
		return holder != null ? new PlaceProviderData(holder.getBundle()) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("provider", provider);
		bundle.put("place.id", placeId);
		return bundle;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof PlaceProviderData))
			return false;

		PlaceProviderData other = (PlaceProviderData) obj;
		return (provider == null ? other.provider == null : provider.equals(other.provider))
				&& (placeId == null ? other.placeId == null : placeId.equals(other.placeId));
	}

	@Override
	public final int hashCode() {
		return 31 * (provider != null ? provider.hashCode() : 0) + (placeId != null ? placeId.hashCode() : 0);
	}
}
