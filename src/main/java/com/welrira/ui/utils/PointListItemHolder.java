/*
 * Immutable row model for one point in a list: two icon keys, three texts, the geographic point,
 * rank, three flags and an optional sequence number. It parcels its fields in a fixed order, and
 * the protected Parcel constructor reads them back in that same order. equals and hashCode cover
 * the same eleven fields, so equal rows hash alike and behave correctly in hashed collections and
 * list comparisons.
 */
package com.welrira.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.welrira.net.protocol.objects.GeoPoint;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.ObjectUtils;

public class PointListItemHolder implements Parcelable {
	public static final Parcelable.Creator<PointListItemHolder> CREATOR = new PointListItemHolderCreator();
	public final DrawableKey normalIcon;
	public final DrawableKey highlightIcon;
	public final String name;
	public final String subtitle;
	public final String description;
	public final GeoPoint point;
	public final int rank;
	/**
	 * Private, unlike the other flags, but still parcelled and part of equals and hashCode.
	 */
	private final boolean enabled;
	public final boolean visible;
	/**
	 * Nullable. It is written with writeValue, so a null survives the parcel round trip.
	 */
	public final Integer sequence;
	public final boolean checked;

	public PointListItemHolder(String name, String subtitle, GeoPoint point, DrawableKey normalIcon, String description, DrawableKey highlightIcon, int rank, boolean enabled, boolean visible,
			Integer sequence, boolean checked) {
		this.name = name;
		this.subtitle = subtitle;
		this.point = point;
		this.description = description;
		this.normalIcon = normalIcon;
		this.highlightIcon = highlightIcon;
		this.rank = rank;
		this.enabled = enabled;
		this.visible = visible;
		this.sequence = sequence;
		this.checked = checked;
	}

	/**
	 * Protected, so a subclass constructor can call it and then read any fields it appends after
	 * these.
	 */
	protected PointListItemHolder(Parcel source) {
		normalIcon = source.readParcelable(DrawableKey.class.getClassLoader());
		highlightIcon = source.readParcelable(DrawableKey.class.getClassLoader());
		name = source.readString();
		subtitle = source.readString();
		description = source.readString();
		point = GeoPoint.fromDataChunk(DataChunkParcelable.readChunk(source));
		rank = source.readInt();
		// Only an exact 1 reads as true; writeToParcel emits only 0 or 1 for each flag.
		enabled = source.readByte() == 1;
		visible = source.readByte() == 1;
		// readValue returns an Object, either null or the boxed Integer that writeValue stored.
		sequence = (Integer) source.readValue(Integer.class.getClassLoader());
		checked = source.readByte() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.normalIcon, flags);
		dest.writeParcelable(this.highlightIcon, flags);
		dest.writeString(this.name);
		dest.writeString(this.subtitle);
		dest.writeString(this.description);
		dest.writeParcelable(DataChunkParcelable.wrap(this.point), flags);
		dest.writeInt(this.rank);
		dest.writeByte((byte) (this.enabled ? 1 : 0));
		dest.writeByte((byte) (this.visible ? 1 : 0));
		dest.writeValue(this.sequence);
		dest.writeByte((byte) (this.checked ? 1 : 0));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof PointListItemHolder)) {
			return false;
		}
		PointListItemHolder other = (PointListItemHolder) o;
		return ObjectUtils.areEqual(this.normalIcon, other.normalIcon) && ObjectUtils.areEqual(this.highlightIcon, other.highlightIcon) && ObjectUtils.areEqual(this.name, other.name)
				&& ObjectUtils.areEqual(this.subtitle, other.subtitle) && ObjectUtils.areEqual(this.description, other.description) && ObjectUtils.areEqual(this.point, other.point)
				&& ObjectUtils.areEqual(this.rank, other.rank) && ObjectUtils.areEqual(this.enabled, other.enabled) && ObjectUtils.areEqual(this.visible, other.visible) && ObjectUtils.areEqual(this.checked, other.checked)
				&& ObjectUtils.areEqual(this.sequence, other.sequence);
	}

	@Override
	public int hashCode() {
		// Primitives are boxed into the array. The field set matches equals, so equal holders give
		// equal hashes. For example, two rows differing only in checked compare unequal and
		// usually hash differently.
		return Arrays.hashCode(new Object[] { normalIcon, highlightIcon, name, subtitle, description, point, rank, enabled, visible, checked, sequence });
	}
}
