package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The parking at a route's destination: whether it is a mall's car park.
 */
public final class ParkingInfo implements BundleProvider {

	public final boolean mallParking;

	/**
	 * An absent flag counts as no mall parking.
	 */
	public ParkingInfo(TypedBundle bundle) {
		this.mallParking = Boolean.TRUE.equals(bundle.getBoolean("mall.parking"));
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("mall.parking", mallParking);
		return bundle;
	}
}
