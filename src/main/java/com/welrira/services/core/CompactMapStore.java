/*
 * Applies resource updates to a settings store and keeps a SparseArray index of its speed-limit
 * entries by id. load updates the store first, then rebuilds the index, then notifies listeners,
 * so observers always see the rebuilt index.
 */
package com.welrira.services.core;

import android.util.SparseArray;

import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.datamodel.maps.compact.CompactMapList;
import com.welrira.model.storage.SettingsStore;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.messages.ResourcesRequest;

import java.util.Iterator;

public final class CompactMapStore extends ServiceBase {
	public SparseArray<CompactMapEntry> itemsById;
	public final SettingsStore store;
	
	public CompactMapStore(final ServiceContext serviceContext, final TypedBundle typedBundle) {
		super(serviceContext);
		this.itemsById = new SparseArray();
		this.store = new SettingsStore(typedBundle);
	}
	
	@Override
	protected final TypedBundle.BundleProvider getStorage() {
		return this.store;
	}
	
	public final void load(final ResourcesRequest resourcesRequest) {
		this.store.applyUpdate(resourcesRequest);
		final SparseArray<CompactMapEntry> itemsById = this.itemsById;
		final CompactMapList speedLimit = this.store.getSpeedLimit();
		// Clearing first drops any id that is missing from the new list.
		itemsById.clear();
		final Iterator iterator = speedLimit.iterator();
		while (iterator.hasNext()) {
			final CompactMapEntry compactMapEntry = (CompactMapEntry)iterator.next();
			// Entries that share an id keep the last one, since put overwrites.
			itemsById.put(compactMapEntry.id, compactMapEntry);
		}
		this.notifyChanged();
	}
}
