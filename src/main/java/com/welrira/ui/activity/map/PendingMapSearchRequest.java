/*
 * Bundles a map search request, with its query parameters, results, target location, request id
 * and label, so that it can be written to and restored from a Parcel.
 */
package com.welrira.ui.activity.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.freesearch.QueryParams;

public class PendingMapSearchRequest implements Parcelable {
	
	public static final Parcelable.Creator<PendingMapSearchRequest> CREATOR =
		new Parcelable.Creator<PendingMapSearchRequest>() {

			public PendingMapSearchRequest createFromParcel(Parcel in) {
				return new PendingMapSearchRequest(in);
			}

			public PendingMapSearchRequest[] newArray(int size) {
				return new PendingMapSearchRequest[size];
			}

		};
	
	final QueryParams queryParams;
	final MapSearchResults results;
	final FavoriteLocation target;
	final int requestId;
	final String label;

	public PendingMapSearchRequest(
		QueryParams queryParams, MapSearchResults results, FavoriteLocation target, int requestId, String label) {

		this.queryParams = queryParams;
		this.results = results;
		this.target = target;
		this.requestId = requestId;
		this.label = label;
	}

	protected PendingMapSearchRequest(Parcel in) {
		// Reads must follow the write order exactly: query params, results, target chunk, request
		// id, label. The class loaders let the Parcel rebuild the nested Parcelables.
		this.queryParams = (QueryParams)in.readParcelable(QueryParams.class.getClassLoader());
		this.results = (MapSearchResults)in.readParcelable(MapSearchResults.class.getClassLoader());
		this.target = FavoriteLocation.fromStorage(DataChunkParcelable.fromParcel(in));
		this.requestId = in.readInt();
		this.label = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.queryParams, flags);
		dest.writeParcelable(this.results, flags);
		// The target is wrapped in a DataChunkParcelable, matching how the constructor restores it
		// with FavoriteLocation.fromStorage.
		dest.writeParcelable(DataChunkParcelable.fromBuilder(this.target), flags);
		dest.writeInt(this.requestId);
		dest.writeString(this.label);
	}

}
