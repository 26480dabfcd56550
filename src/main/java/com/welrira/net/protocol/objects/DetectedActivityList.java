/*
 * Collects DetectedActivityEntry items together with an optional timestamp. fromStorage decodes a
 * holder's bundle, reading the entries from "detected.activities" and the timestamp as epoch
 * milliseconds. toBundle writes them back with the same keys.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

import java.util.Date;

public final class DetectedActivityList extends ArrayCollection<DetectedActivityEntry> {
	
	public final Date timestamp;

	public DetectedActivityList() {
		this(new DetectedActivityEntry[0], null);
	}
	
	public DetectedActivityList(DetectedActivityEntry[] elements, Date timestamp) {
		super(elements);
		this.timestamp = timestamp;
	}
	
	private DetectedActivityList(TypedBundle bundle) {
		// The timestamp is optional: without a "timestamp" key the field stays null instead of a
		// number being read.
		this(DetectedActivityEntry.fromStorageArray(bundle.getBundleArray("detected.activities")),
				bundle.contains("timestamp") ? new Date(bundle.getLong("timestamp")) : null);
	}

	public static DetectedActivityList fromStorage(StorageHolder holder) {
		if (holder == null) return null;
		else return new DetectedActivityList(holder.getBundle());
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = putInto(new TypedBundle(), "detected.activities");
		// A null timestamp leaves the key out, so the read side's contains check finds nothing and
		// restores null.
		if (timestamp != null) {
			bundle.put("timestamp", timestamp.getTime());
		}
		return bundle;
	}

}
