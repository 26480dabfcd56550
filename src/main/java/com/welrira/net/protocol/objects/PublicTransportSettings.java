package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;

/**
 * Options of a public transport route. arrivalTime set to true means the requested time is the
 * arrival time rather than the departure. rank comes only from the server.
 */
public final class PublicTransportSettings implements StorableObject {

	public final Boolean arrivalTime;
	public final boolean avoidChanges;
	public final boolean avoidBuses;
	public final String avoidLines;
	public final String preferLines;
	public final Integer publicMode;
	public final Integer rank;

	public PublicTransportSettings(Boolean arrivalTime, boolean avoidChanges, boolean avoidBuses, String avoidLines,
			String preferLines, Integer publicMode) {
		this.arrivalTime = arrivalTime;
		this.avoidChanges = avoidChanges;
		this.avoidBuses = avoidBuses;
		this.avoidLines = avoidLines;
		this.preferLines = preferLines;
		this.publicMode = publicMode;
		this.rank = null;
	}

	/**
	 * Missing flags read as false.
	 */
	public PublicTransportSettings(TypedBundle bundle) {
		this.arrivalTime = bundle.getBoolean("arrival.time");
		this.avoidChanges = Boolean.TRUE.equals(bundle.getBoolean("avoid.changes"));
		this.avoidBuses = Boolean.TRUE.equals(bundle.getBoolean("avoid.buses"));
		this.avoidLines = bundle.getString("avoid.lines");
		this.preferLines = bundle.getString("prefer.lines");
		this.publicMode = bundle.getInteger("public.mode");
		this.rank = bundle.getInteger("rank");
	}

	public final boolean isArrivalTime() {
		return arrivalTime != null && arrivalTime.booleanValue();
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("arrival.time", (Object) arrivalTime);
		bundle.put("avoid.changes", avoidChanges);
		bundle.put("avoid.buses", avoidBuses);
		bundle.put("avoid.lines", avoidLines);
		bundle.put("prefer.lines", preferLines);
		bundle.put("public.mode", (Object) publicMode);
		bundle.put("rank", (Object) rank);
		return bundle;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		return obj instanceof PublicTransportSettings && toBundle().equals(((PublicTransportSettings) obj).toBundle());
	}

	@Override
	public final int hashCode() {
		return toBundle().hashCode();
	}
}
