package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * What is known about a car park. Every field is optional and null when unknown.
 */
public final class ParkingAttributes implements BundleProvider {

	public final Integer typeId;
	public final Integer securityId;
	public final Integer placesCount;
	public final Double maxHeight;
	public final Double maxWidth;
	public final Double weightLimit;
	public final String price;
	public final Boolean lpgProhibited;

	public ParkingAttributes(Integer typeId, Integer securityId, Integer placesCount, Double maxHeight, Double maxWidth,
			Double weightLimit, String price, Boolean lpgProhibited) {
		this.typeId = typeId;
		this.securityId = securityId;
		this.placesCount = placesCount;
		this.maxHeight = maxHeight;
		this.maxWidth = maxWidth;
		this.weightLimit = weightLimit;
		this.price = price;
		this.lpgProhibited = lpgProhibited;
	}

	public ParkingAttributes(TypedBundle bundle) {
		this.typeId = bundle.getInteger("type.id");
		this.securityId = bundle.getInteger("security.id");
		this.placesCount = bundle.getInteger("places.count");
		this.maxHeight = bundle.getDouble("max.height");
		this.maxWidth = bundle.getDouble("max.width");
		this.weightLimit = bundle.getDouble("weight.limit");
		this.price = bundle.getString("price");
		this.lpgProhibited = bundle.getBoolean("lpg.prohibited");
	}

	/**
	 * Absent values stay absent: put with null removes the key.
	 */
	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("type.id", (Object) typeId);
		bundle.put("security.id", (Object) securityId);
		bundle.put("places.count", (Object) placesCount);
		bundle.put("max.height", (Object) maxHeight);
		bundle.put("max.width", (Object) maxWidth);
		bundle.put("weight.limit", (Object) weightLimit);
		bundle.put("price", price);
		bundle.put("lpg.prohibited", (Object) lpgProhibited);
		return bundle;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof ParkingAttributes))
			return false;

		return toBundle().equals(((ParkingAttributes) obj).toBundle());
	}

	@Override
	public final int hashCode() {
		return toBundle().hashCode();
	}

	@Override
	public final String toString() {
		return ", parking=" + toBundle().describe();
	}
}
