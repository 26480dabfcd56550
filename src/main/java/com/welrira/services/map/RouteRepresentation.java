/*
 * Parcelable wrapper around exactly one of a PointDeclaration or a RouteRequest web trip, so both
 * can be listed as one kind of route. Accessors fall back to defaults for the declaration-only
 * form: null uuid and last-touched date, empty name, not flagged; getDeclaration reads from the
 * trip when one is present. Equality compares these derived values rather than the wrapped
 * objects.
 */
package com.welrira.services.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteRequest;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.GeoUtils;

import java.util.Date;
import java.util.UUID;

public final class RouteRepresentation implements Parcelable {

	private final RouteRequest webTrip;
	private final PointDeclaration route;

	public RouteRepresentation(PointDeclaration route) {
		// Null is rejected so that exactly one of the two fields is set.
		if (route == null) throw new NullPointerException();
		this.route = route;
		this.webTrip = null;
	}

	public RouteRepresentation(RouteRequest trip) {
		if (trip == null) throw new NullPointerException();
		this.route = null;
		this.webTrip = trip;
	}

	private RouteRepresentation(Parcel src) {
		// Reads both chunks in the order writeToParcel writes them: declaration first, then trip.
		route = PointDeclaration.fromChunk(DataChunkParcelable.fromParcel(src));
		webTrip = RouteRequest.fromChunk(DataChunkParcelable.fromParcel(src));
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(DataChunkParcelable.fromBuilder(route), flags);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(webTrip), flags);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public final boolean isWebTrip() {
		return webTrip != null;
	}

	public final UUID getUuid() {
		return webTrip != null ? webTrip.uuid : null;
	}

	public final String getName() {
		return webTrip != null ? webTrip.name : "";
	}

	public final PointDeclaration getDeclaration() {
		return webTrip != null ? webTrip.declaration : route;
	}

	public final boolean isFlagged() {
		return webTrip != null && webTrip.flagged;
	}

	public final Date getLastTouched() {
		// A new Date built from the trip's lastTouched value on every call.
		return webTrip != null ? new Date(webTrip.lastTouched) : null;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) {
			return false;
		} else if (o instanceof RouteRepresentation) {
			RouteRepresentation other = (RouteRepresentation)o;
			// Two declaration-only instances with equal declarations are equal, since every other
			// compared value is a default.
			return isFlagged() == other.isFlagged() &&
				GeoUtils.equalsSafe(getName(), other.getName()) &&
				GeoUtils.equalsSafe(getUuid(), other.getUuid()) &&
				GeoUtils.equalsSafe(getLastTouched(), other.getLastTouched()) &&
				getDeclaration().equals(other.getDeclaration());
		} else {
			return false;
		}
	}

	@Override
	public final String toString() {
		return new StringBuilder(getClass().getSimpleName()).append("(uuid=").append(getUuid())
				.append(", name=").append(getName()).append(", decl=").append(getDeclaration())
				.append(", webTrip=").append(isWebTrip())
				.append(", lastTouched=").append(getLastTouched()).append(')').toString();
	}

	public static final Creator<RouteRepresentation> CREATOR = new Creator<RouteRepresentation>() {
		@Override
		public final RouteRepresentation[] newArray(int size) {
			return new RouteRepresentation[size];
		}

		@Override
		public final RouteRepresentation createFromParcel(Parcel source) {
			return new RouteRepresentation(source);
		}
	};

	public static interface Listener {
		void onChanged();
	}
}
