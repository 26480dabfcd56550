package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The fee of one parking category (zone): the id of the payment rule that applies there.
 */
public final class ParkPayFee implements BundleProvider {

	public final short categoryId;

	public final short ruleId;

	public ParkPayFee(TypedBundle bundle) {
		this.categoryId = bundle.getShort("category.id");
		this.ruleId = bundle.getShort("rule.id");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("category.id", categoryId);
		bundle.put("rule.id", ruleId);
		return bundle;
	}

	@Override
	public final int hashCode() {
		return 31 * categoryId + ruleId;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ParkPayFee))
			return false;
		final ParkPayFee other = (ParkPayFee) obj;
		return categoryId == other.categoryId && ruleId == other.ruleId;
	}
}
