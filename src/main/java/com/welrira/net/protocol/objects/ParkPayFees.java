package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class ParkPayFees extends ArrayCollection<ParkPayFee> {

	public static final ParkPayFees EMPTY = new ParkPayFees(new ParkPayFee[0]);

	private ParkPayFees(ParkPayFee[] items) {
		super(items);
	}

	/**
	 * A null holder gives null, not EMPTY.
	 */
	public static ParkPayFees fromStorage(StorageHolder holder) {
		if (holder == null)
			return null;
		final TypedBundle[] bundles = holder.getBundle().getBundleArray("fees");
		final ParkPayFee[] items = new ParkPayFee[bundles != null ? bundles.length : 0];
		for (int i = 0; i < items.length; i++)
			items[i] = new ParkPayFee(bundles[i]);
		return new ParkPayFees(items);
	}

	@Override
	public final TypedBundle toBundle() {
		return putInto(new TypedBundle(), "fees");
	}
}
