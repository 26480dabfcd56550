/*
 * Carries one point's detail state as a Parcelable so it can cross Android parcel boundaries: the
 * point, an optional index, address data, a label, a selection flag and a distance. writeToParcel
 * and the private Parcel constructor handle the fields in the same order. A field added to one
 * must be added to the other at the same position.
 */
package com.welrira.ui.activity.search.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.model.data.DataChunk;
import com.welrira.net.protocol.objects.GeoPoint;
import com.welrira.net.protocol.objects.PointData;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.ObjectUtils;

public final class PointsDetailFragmentParams implements Parcelable {
	public static final Parcelable.Creator<PointsDetailFragmentParams> CREATOR = new PointsDetailParamsCreator();
	public GeoPoint point;
	public Integer index;
    public PointData address;
	String label;
	boolean selected;
    /**
     * NaN unless set through the two-argument constructor or directly. It is parcelled as a raw
     * float, so NaN survives the round trip.
     */
    public float distance = Float.NaN;

	/**
	 * Package-visible route to the private Parcel constructor. The byte argument is never read and
	 * only gives this constructor a different signature.
	 */
	PointsDetailFragmentParams(Parcel source, byte ignored) {
		this(source);
	}

    public PointsDetailFragmentParams(GeoPoint point, float distance) {
        this.point = point;
        this.distance = distance;
    }

	public PointsDetailFragmentParams() {}

	private PointsDetailFragmentParams(Parcel source) {
		point = GeoPoint.fromDataChunk(DataChunkParcelable.readChunk(source));
		int parcelableIndex = source.readInt();
		// -1 is the parcel marker for a null index, so an index that was set to -1 comes back as
		// null.
		index = parcelableIndex == -1 ? null : parcelableIndex;
		DataChunk target = DataChunkParcelable.readChunk(source);
		address = target != null ? new PointData(target.getContent()) : null;
		label = source.readString();
		// Any nonzero byte reads as true, matching the 0 or 1 that writeToParcel emits.
		selected = source.readByte() != 0;
        distance = source.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(DataChunkParcelable.wrap(this.point), flags);
		dest.writeInt(this.index == null ? -1 : this.index);
		dest.writeParcelable(DataChunkParcelable.wrap(this.address), flags);
		dest.writeString(this.label);
		dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeFloat(this.distance);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof PointsDetailFragmentParams)) {
			return false;
		}
		PointsDetailFragmentParams other = (PointsDetailFragmentParams) o;
		return ObjectUtils.areEqual(this.index, other.index) && ObjectUtils.areEqual(this.address, other.address) && ObjectUtils.areEqual(this.point, other.point)
				&& ObjectUtils.areEqual(this.label, other.label) && this.selected == other.selected && ObjectUtils.areEqual(this.distance, other.distance);
	}

}
