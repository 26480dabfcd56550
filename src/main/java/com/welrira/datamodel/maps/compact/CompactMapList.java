package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

/**
 * The speed limit categories read from the "entries" bundle array. EMPTY is one shared instance.
 */
public final class CompactMapList extends ArrayCollection<CompactMapEntry> {

	public static final CompactMapList EMPTY = new CompactMapList(new CompactMapEntry[0]);

	private CompactMapList(CompactMapEntry[] entries) {
		super(entries);
	}

	/**
	 * A null holder gives null, not EMPTY.
	 */
	public static CompactMapList fromStorage(StorageHolder holder) {
		if (holder == null)
			return null;
		final TypedBundle[] bundles = holder.getBundle().getBundleArray("entries");
		final CompactMapEntry[] entries = new CompactMapEntry[bundles != null ? bundles.length : 0];
		for (int i = 0; i < entries.length; i++)
			entries[i] = new CompactMapEntry(bundles[i]);
		return new CompactMapList(entries);
	}

	@Override
	public final TypedBundle toBundle() {
		return putInto(new TypedBundle(), "entries");
	}
}
