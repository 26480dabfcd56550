package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * How each point of a route was matched to the road network, one entry per route point. The types
 * travel packed as one byte per point.
 */
public final class LocationMatchList implements BundleProvider {

	private final LocationMatch[] matches;

	public LocationMatchList(TypedBundle bundle) {
		byte[] types = bundle.getByteArray("types");
		this.matches = new LocationMatch[types.length];
		for (int i = 0; i < types.length; i++)
			this.matches[i] = new LocationMatch(types[i]);
	}

	public final LocationMatch get(int index) {
		return matches[index];
	}

	public final int size() {
		return matches.length;
	}

	@Override
	public final TypedBundle toBundle() {
		byte[] types = new byte[matches.length];
		for (int i = 0; i < types.length; i++)
			types[i] = matches[i].type;

		TypedBundle bundle = new TypedBundle();
		bundle.put("types", types);
		return bundle;
	}

	/**
	 * The match of one route point.
	 */
	public static final class LocationMatch {

		private final byte type;

		LocationMatch(byte type) {
			this.type = type;
		}

		public final byte getType() {
			return type;
		}
	}
}
