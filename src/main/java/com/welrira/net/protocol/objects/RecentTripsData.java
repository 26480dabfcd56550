package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The recent trips page: its note and the bundles of its trips; the whole bundle is kept as it
 * came.
 */
public final class RecentTripsData implements BundleProvider {

	private final TypedBundle data;

	public final String note;

	/**
	 * The bundles of the recent trips, under "trips"; null when the page lists none.
	 */
	public final TypedBundle[] trips;

	public RecentTripsData(TypedBundle bundle) {

		this.data = new TypedBundle(bundle);
		this.note = bundle.getString("note");
		this.trips = bundle.getBundleArray("trips");
	}

	@Override
	public final TypedBundle toBundle() {

		return new TypedBundle(data);
	}
}
