/*
 * Immutable snapshot of a map view, holding its zoom, center waypoint and flags, which can be
 * written to a Parcel and compared by value.
 */
package com.welrira.ui.activity.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.GeoUtils;

public class MapViewParams implements Parcelable {

	public static final Parcelable.Creator<MapViewParams> CREATOR =
		new Parcelable.Creator<MapViewParams>() {

			public MapViewParams createFromParcel(Parcel in) {
				return new MapViewParams(in);
			}

			public MapViewParams[] newArray(int size) {
				return new MapViewParams[size];
			}

		};

	public final Waypoint center;
	final float zoom;
	public final int flags;

	/**
	 * Package-private; MapViewParamsBuilder.build is the construction path shown.
	 */
	MapViewParams(final float zoom, final Waypoint center, final int flags) {
		this.zoom = zoom;
		this.center = center;
		this.flags = flags;
	}

	protected MapViewParams(Parcel in) {
		this.zoom = in.readFloat();
		// Fields are read in the same order writeToParcel writes them: zoom, the center chunk,
		// then flags.
		this.center = Waypoint.fromHolder(DataChunkParcelable.fromParcel(in));
		this.flags = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.zoom);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(this.center), flags);
		dest.writeInt(this.flags);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof MapViewParams)) return false;

		MapViewParams that = (MapViewParams)o;

		// Exact float comparison, so zooms that differ by any fraction are unequal; centers go
		// through GeoUtils.equalsSafe.
		if (zoom != that.zoom) return false;
		if (!GeoUtils.equalsSafe(center, that.center)) return false;
		return flags == that.flags;

	}

}
