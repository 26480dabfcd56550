package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Parking payment data in one piece: the fee per parking category and the payment rules the fees
 * point at. A missing part reads as empty.
 */
public final class ParkPayHolder implements BundleProvider {

	public final ParkPayFees fees;

	public final ParkPayRules rules;

	private ParkPayHolder(TypedBundle bundle) {
		final ParkPayFees fees = ParkPayFees.fromStorage(bundle.getBundle("fees"));
		this.fees = fees != null ? fees : ParkPayFees.EMPTY;
		final ParkPayRules rules = ParkPayRules.fromStorage(bundle.getBundle("rules"));
		this.rules = rules != null ? rules : ParkPayRules.EMPTY;
	}

	public static ParkPayHolder fromStorage(StorageHolder holder) {
		return holder != null ? new ParkPayHolder(holder.getBundle()) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("fees", fees);
		bundle.put("rules", rules);
		return bundle;
	}
}
