package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class ParkPayRules extends ArrayCollection<ParkPayRule> {

	public static final ParkPayRules EMPTY = new ParkPayRules(new ParkPayRule[0]);

	private ParkPayRules(ParkPayRule[] items) {
		super(items);
	}

	/**
	 * A null holder gives null, not EMPTY.
	 */
	public static ParkPayRules fromStorage(StorageHolder holder) {
		if (holder == null)
			return null;
		final TypedBundle[] bundles = holder.getBundle().getBundleArray("rules");
		final ParkPayRule[] items = new ParkPayRule[bundles != null ? bundles.length : 0];
		for (int i = 0; i < items.length; i++)
			items[i] = new ParkPayRule(bundles[i]);
		return new ParkPayRules(items);
	}

	@Override
	public final TypedBundle toBundle() {
		return putInto(new TypedBundle(), "rules");
	}
}
