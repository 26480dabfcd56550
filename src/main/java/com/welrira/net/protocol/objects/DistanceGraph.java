package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Arrays;

/**
 * One named series of a daily distance report, one distance in meters per period of the day.
 */
public final class DistanceGraph implements BundleProvider {

	public final String name;

	public final long[] distances;

	public DistanceGraph(TypedBundle bundle) {
		this.name = bundle.getString("name");
		long[] values = bundle.getLongArray("distances");
		this.distances = values != null ? values : new long[0];
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("name", name);
		bundle.put("distances", distances);
		return bundle;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;

		if (!(o instanceof DistanceGraph))
			return false;

		DistanceGraph other = (DistanceGraph) o;
		return (name == null ? other.name == null : name.equals(other.name)) && Arrays.equals(distances, other.distances);
	}

	@Override
	public final int hashCode() {
		return 31 * (name != null ? name.hashCode() : 0) + Arrays.hashCode(distances);
	}
}
