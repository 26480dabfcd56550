package com.welrira.ui.activity.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.protocol.model.points.GeoPoint;
import com.welrira.protocol.model.points.PointAddress;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.ObjectUtils;

public final class SearchActivity$SearchParameters implements Parcelable {
	final GeoPoint place;
	final PointAddress trip;
	final String query;

	public SearchActivity$SearchParameters(GeoPoint place, PointAddress trip, String query) {
		this.place = place;
		this.trip = trip;
		this.query = query;
	}

	/**
	 * The read order place, trip, query must match writeToParcel exactly, or fields are read from
	 * the wrong positions.
	 */
	public SearchActivity$SearchParameters(Parcel parcel) {
		this.place = GeoPoint.fromDataChunk(DataChunkParcelable.read(parcel));
		this.trip = PointAddress.fromDataChunk(DataChunkParcelable.read(parcel));
		this.query = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Written in the same order the Parcel constructor reads back: place, trip, then query.
		parcel.writeParcelable(DataChunkParcelable.wrap(place), flags);
		parcel.writeParcelable(DataChunkParcelable.wrap(trip), flags);
		parcel.writeString(query);
	}

	@Override
	public String toString() {
		return "SearchParameters[" + place + ";fromTrip:" + trip + "]";
	}

	@Override
	public boolean equals(Object arg) {
		// Two parameter sets are equal only when place, trip and query all match.
		if (this == arg) {
			return true;
		}
		if (arg == null) {
			return false;
		}
		if ((arg instanceof SearchActivity$SearchParameters) == false) {
			return false;
		}
		final SearchActivity$SearchParameters other = (SearchActivity$SearchParameters)arg;
		if (ObjectUtils.equal(place, other.place) == false) {
			return false;
		}
		if (ObjectUtils.equal(trip, other.trip) == false) {
			return false;
		}
		return ObjectUtils.equal(query, other.query);
	}

	/**
	 * Android locates this field by the name CREATOR to rebuild the object from a Parcel, so it
	 * must stay public static final.
	 */
	public static final Parcelable.Creator<SearchActivity$SearchParameters> CREATOR = new SearchParametersCreator();
}
