/*
 * Describes a search query point: free text plus optional query coordinates, a geographic point
 * and an address. The public constructors funnel into one private constructor, and one of them
 * copies text, location and coordinates from any QuerySource while attaching an address. The
 * object parcels the text first, then the three structured values, each wrapped through
 * DataChunkParcelable. The Parcel constructor unwraps them in the same order.
 */
package com.welrira.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.debug.DebugFlags;
import com.welrira.location.query.QueryCoordinates;
import com.welrira.model.search.QuerySource;
import com.welrira.net.protocol.objects.GeoPoint;
import com.welrira.net.protocol.objects.PointAddress;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.EqualityUtils;

public class QueryPoint implements Parcelable, QuerySource {
	public static final Parcelable.Creator<QueryPoint> CREATOR = new QueryPointCreator();
	public final String text;
	public final QueryCoordinates location;
	public final GeoPoint coordinates;
	public final PointAddress address;
	
	/**
	 * Reads the source's three getters once; the point keeps whatever they returned at that
	 * moment.
	 */
	public QueryPoint(QuerySource source, PointAddress address) {
		this(source.getText(), source.getLocation(), source.getCoordinates(), address);
	}
	
	public QueryPoint(String text) {
		this(text, null, null, null);
	}

	public QueryPoint(String text, QueryCoordinates location, GeoPoint coordinates) {
		this(text, location, coordinates, null);
	}

	/**
	 * Private, so apart from parcelling, an address can only be attached through the QuerySource
	 * constructor.
	 */
	private QueryPoint(String text, QueryCoordinates location, GeoPoint coordinates, PointAddress address) {
		this.text = text;
		this.location = location;
		this.coordinates = coordinates;
		this.address = address;
	}
	
	public QueryPoint(Parcel source) {
		this.text = source.readString();
		this.location = QueryCoordinates.fromDataChunk(DataChunkParcelable.fromParcel(source));
		this.coordinates = GeoPoint.fromDataChunk(DataChunkParcelable.fromParcel(source));
		this.address = PointAddress.fromDataChunk(DataChunkParcelable.fromParcel(source));
	}
	
	@Override
	public final String getText() {
		return this.text;
	}
	
	@Override
	public final QueryCoordinates getLocation() {
		return this.location;
	}
	
	@Override
	public final GeoPoint getCoordinates() {
		return this.coordinates;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		// Each value is wrapped separately, so the reader must unwrap location, coordinates and
		// address in this order.
		dest.writeParcelable(DataChunkParcelable.fromBuilder(this.location), flags);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(this.coordinates), flags);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(this.address), flags);
	}
	
	@Override
	public String toString() {
		// Without debug flags enabled, the query contents are not printed and the default identity
		// form is returned instead.
		if(!DebugFlags.isEnabled()) {
			return super.toString();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("Query[");
			sb.append(text).append(";");
			sb.append(location).append(";");
			sb.append(coordinates).append(";");
			sb.append(address).append(";");
			sb.append("]");
			return sb.toString();
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null) return false;
		if(!(o instanceof QueryPoint)) return false;
		QueryPoint other = (QueryPoint)o;
		return
			EqualityUtils.equalsSafe(this.text, other.text) &&
			EqualityUtils.equalsSafe(this.location, other.location) && 
			EqualityUtils.equalsSafe(this.coordinates, other.coordinates) && 
			EqualityUtils.equalsSafe(this.address, other.address);
	}
	
	@Override
	public int hashCode() {
		// Hashes text alone, giving 0 for null text. Points with the same text but different
		// location, coordinates or address get the same hash, and only equals tells them apart.
		return this.text == null ? 0 : this.text.hashCode();
	}
}
