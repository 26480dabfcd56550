package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The route history as it is stored and synchronised: every visited waypoint once, and the visits
 * as records that refer to them by index.
 */
public final class HistoryPayload implements BundleProvider {

	public final Waypoint[] waypoints;

	public final HistoryRecord[] records;

	public HistoryPayload(Waypoint[] waypoints, HistoryRecord[] records) {
		this.waypoints = waypoints;
		this.records = records;
	}

	/**
	 * A missing array reads as an empty one.
	 */
	public HistoryPayload(TypedBundle bundle) {
		final TypedBundle[] points = bundle.getBundleArray("waypoints");
		this.waypoints = new Waypoint[points != null ? points.length : 0];
		for (int i = 0; i < waypoints.length; i++)
			waypoints[i] = new Waypoint(points[i]);

		final TypedBundle[] visits = bundle.getBundleArray("records");
		this.records = new HistoryRecord[visits != null ? visits.length : 0];
		for (int i = 0; i < records.length; i++)
			records[i] = new HistoryRecord(visits[i]);
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("waypoints", waypoints);
		bundle.put("records", records);
		return bundle;
	}
}
