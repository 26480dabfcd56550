package com.welrira.net.protocol.objects;

import com.welrira.datamodel.maps.compact.IdSet;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * How each point of a route was matched to the road network, one entry per route point: its match
 * type (packed as one byte per point), the speed limit category of the road from there on, the
 * road's label, a flag that keeps the route's stops from the guidance there, and, optionally, the
 * paid parking zones along it (a dictionary and an index per point, as a tile's lines keep them).
 */
public final class LocationMatchList implements BundleProvider {

	private final LocationMatch[] matches;

	final byte[] types;
	final byte[] keys;
	final String[] labels;
	public final boolean[] flags;
	public final IdSet[] parkingAreas;
	public final short[] parkingIndex;

	public LocationMatchList(TypedBundle bundle) {
		this.types = bundle.getByteArray("types");
		this.keys = bundle.getByteArray("keys");
		this.labels = bundle.getStringArray("labels");
		this.flags = bundle.getBooleanArray("flags");
		this.parkingAreas = IdSet.fromStorageArray(bundle.getBundleArray("parking.payments.dict"));
		this.parkingIndex = bundle.getShortArray("parking.payments.idxs");
		this.matches = new LocationMatch[types.length];
		for (int i = 0; i < types.length; i++)
			this.matches[i] = new LocationMatch(i);
	}

	public final LocationMatch get(int index) {
		return matches[index];
	}

	public final int size() {
		return matches.length;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("types", types);
		bundle.put("keys", keys);
		bundle.put("labels", labels);
		bundle.put("flags", flags);
		bundle.put("parking.payments.dict", parkingAreas);
		bundle.put("parking.payments.idxs", parkingIndex);
		return bundle;
	}

	/**
	 * The match of one route point: a view on the list's arrays at its index.
	 */
	public final class LocationMatch {

		public final LocationMatchList outer = LocationMatchList.this;

		public final int index;

		LocationMatch(int index) {
			this.index = index;
		}

		public final byte getType() {
			return types[index];
		}

		/**
		 * The speed limit category of the road from this point on.
		 */
		public final int getKey() {
			return keys[index];
		}

		public final String getLabel() {
			return labels[index];
		}
	}
}
