package com.welrira.net.protocol.objects;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Date;

/**
 * One visit of the route history: where the trip started, the index of the visited waypoint in
 * the payload's waypoints array, and when.
 */
public final class HistoryRecord implements BundleProvider {

	/**
	 * May be null when the start of the trip was not known.
	 */
	public final GridPoint location;

	public final int waypointIndex;

	private final Date date;

	public HistoryRecord(GridPoint location, int waypointIndex, Date date) {
		this.location = location;
		this.waypointIndex = waypointIndex;
		this.date = date;
	}

	/**
	 * The start is kept as a packed grid point and the date as epoch milliseconds.
	 */
	public HistoryRecord(TypedBundle bundle) {
		final Long packed = bundle.getLong("location");
		this.location = packed != null ? GridPoint.fromPacked(packed) : null;
		this.waypointIndex = bundle.getInteger("waypoint.idx");
		this.date = new Date(bundle.getLong("date"));
	}

	public final Date getDate() {
		return date;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		if (location != null)
			bundle.put("location", location.pack());
		bundle.put("waypoint.idx", waypointIndex);
		bundle.put("date", date.getTime());
		return bundle;
	}
}
