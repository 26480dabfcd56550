package com.welrira.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.ServiceTime;
import com.welrira.utils.DataChunkParcelable;

/**
 * One stop of a planned trip. It is validated once it has a location; until then only the text
 * typed for it (query) is known. Two validated waypoints are equal when they are at the same
 * place (their protocol waypoints are equal, whatever the label or time of the location), so the
 * planner can find neighbours that repeat a place; an unvalidated waypoint equals only itself.
 */
public final class PlannerWaypoint implements Parcelable {

	public static final Parcelable.Creator<PlannerWaypoint> CREATOR = new Parcelable.Creator<PlannerWaypoint>() {
		@Override
		public PlannerWaypoint createFromParcel(Parcel source) {
			return new PlannerWaypoint(source);
		}

		@Override
		public PlannerWaypoint[] newArray(int size) {
			return new PlannerWaypoint[size];
		}
	};

	public FavoriteLocation location;
	/** The address text of the location, null while there is none. */
	public String address;
	/** The text typed for this waypoint, null when none. */
	public String query;
	/** Stop time and time window at this waypoint, null when not set. */
	public ServiceTime serviceTime;

	public PlannerWaypoint(FavoriteLocation location) {
		setLocation(location);
	}

	private PlannerWaypoint(Parcel in) {
		setLocation(FavoriteLocation.fromStorage(DataChunkParcelable.fromParcel(in)));
		this.query = in.readString();
		this.serviceTime = ServiceTime.fromBundle(DataChunkParcelable.fromParcel(in));
	}

	/**
	 * A null location turns the waypoint back into an unvalidated one.
	 */
	public final void setLocation(FavoriteLocation location) {
		this.location = location;
		this.address = location != null ? location.getDescription() : null;
	}

	public final boolean isValidated() {
		return location != null;
	}

	/**
	 * Null while the waypoint has no location.
	 */
	public final String getName() {
		return location != null ? location.getName() : null;
	}

	/**
	 * The location's name, or the typed text while there is no location.
	 */
	public final String getDisplayName() {
		return location != null ? location.getDisplayName() : query;
	}

	@Override
	public int hashCode() {
		return location != null ? location.location.hashCode() : System.identityHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof PlannerWaypoint)) return false;
		PlannerWaypoint other = (PlannerWaypoint) obj;
		return location != null && other.location != null && location.location.equals(other.location.location);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(DataChunkParcelable.fromBuilder(location), flags);
		dest.writeString(query);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(serviceTime), flags);
	}
}
