/*
 * Holds trip properties read from a TypedBundle: a RouteHint array under "live.trip.junctions" and
 * an optional quality number. toBundle writes both back under the same keys, so a stored bundle
 * round-trips through the bundle constructor.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Arrays;

public final class BaseTripProperties implements BundleProvider {

	public final RouteHint[] junctions;
	public final Double quality;
	
	public BaseTripProperties(TypedBundle bundle) {
		junctions = RouteHint.fromStorageArray(
				bundle.getBundleArray("live.trip.junctions"));
		quality = bundle.getDouble("quality");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();

		bundle.put("live.trip.junctions", junctions);
		bundle.put("quality", quality);

		return bundle;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("BaseTripProperties{");
		// Arrays.toString prints "null" for a missing array instead of throwing.
		sb.append("liveTripRelations=").append(Arrays.toString(junctions));
		sb.append(", quality=").append(quality);
		sb.append('}');
		return sb.toString();
	}
}
