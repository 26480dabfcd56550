/*
 * An immutable search request, made of query text plus an optional location query, filters and
 * options, that travels between Android components as a Parcelable. Each optional part is written
 * as a DataChunkParcelable built from it and read back in the same order by the private Parcel
 * constructor. equals and hashCode both use all four fields.
 */
package com.welrira.utils.freesearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.logging.DebugLog;
import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.search.results.LabeledQuery;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.GeoUtils;

import java.util.Arrays;

public class QueryParams implements Parcelable {

	/**
	 * Query params for searching
	 */
	
	public final String query;
	/**
	 * Null when the request is plain free text.
	 */
	public final LabeledQuery location;
	public final FavoriteLocation filters;
	public final NetLocation options;

	public static final Parcelable.Creator<QueryParams> CREATOR = new Creator<QueryParams>() {
		@Override
		public QueryParams createFromParcel(Parcel in) {
			return new QueryParams(in);
		}

		@Override
		public QueryParams[] newArray(int size) {
			return new QueryParams[size];
		}
	};

	/**
	 * Constructor for free text queries
	 * @param query query text
	 */
	public QueryParams(String query) {
		// Free-text requests leave all three optional parts null.
		this(query, null, null, null);
	}

	public QueryParams(String query, LabeledQuery locationQuery, FavoriteLocation filter, NetLocation options) {
		this.query = query;
		this.location = locationQuery;
		this.filters = filter;
		this.options = options;
	}

	private QueryParams(Parcel in) {
		// The read order must match writeToParcel: query, location, filters, options. Reordering
		// either side would decode the chunks into the wrong fields.
		this.query = in.readString();
		StorageHolder storageHolder = DataChunkParcelable.fromParcel(in);
		// A missing chunk leaves location null. filters and options leave that case to their
		// fromStorage methods.
		this.location = storageHolder != null ? new LabeledQuery(storageHolder.getBundle()) : null;

		this.filters = FavoriteLocation.fromStorage(DataChunkParcelable.fromParcel(in));
		this.options = NetLocation.fromStorage(DataChunkParcelable.fromParcel(in));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(query);
		// The query is written as a plain string, but each structured part goes through
		// DataChunkParcelable with the caller's flags.
		dest.writeParcelable(DataChunkParcelable.fromBuilder(location), flags);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(filters), flags);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(options), flags);
	}

	@Override
	public String toString() {
		// Logs through DebugLog and then returns Object's identity string, not the field values.
		DebugLog.log();
		return super.toString();
	}

	@Override
	public boolean equals(Object o) {

		if (this == o)
			return true;

		if (o == null)
			return false;

		// The instanceof check means a subclass instance can compare equal to a QueryParams with
		// the same fields.
		if (!(o instanceof QueryParams))
			return false;

		QueryParams other = (QueryParams) o;

		if (!GeoUtils.equalsSafe(query, other.query))
			return false;

		if (!GeoUtils.equalsSafe(location, other.location))
			return false;

		if (!GeoUtils.equalsSafe(filters, other.filters))
			return false;

		if (!GeoUtils.equalsSafe(options, other.options))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode hashes null fields as 0, so free-text requests with the same query text
		// hash alike.
		return Arrays.hashCode(new Object[] { query, location, filters, options });
	}
}
