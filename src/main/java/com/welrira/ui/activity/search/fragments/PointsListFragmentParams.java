/*
 * Holds the state of a points list and flattens it into a Parcel and back: the query origin,
 * search type, selected position, item rows, expanded flag, title and radius. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, which differs from
 * declaration order, so both must change together. equals compares every parcelled field.
 */
package com.welrira.ui.activity.search.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.ui.activity.search.SearchType;
import com.welrira.ui.utils.PointListItemHolder;
import com.welrira.util.QueryPoint;
import com.welrira.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public final class PointsListFragmentParams implements Parcelable {
	public static final Parcelable.Creator<PointsListFragmentParams> CREATOR = new PointsListParamsCreator();
	public QueryPoint origin;
	public SearchType searchType = SearchType.DEFAULT;
	/**
	 * -1 until a position is set, and parcelled as is.
	 */
	public int position = -1;
	public List<PointListItemHolder> items;
	public boolean expanded;
	public String title;
    public float radius;

	/**
	 * Package-visible route to the private Parcel constructor. The byte argument is never read.
	 */
	PointsListFragmentParams(Parcel source, byte ignored) {
		this(source);
	}

	public PointsListFragmentParams() {}

	private PointsListFragmentParams(Parcel source) {
		position = source.readInt();
		origin = source.readParcelable(QueryPoint.class.getClassLoader());
		// searchType travels as its enum constant name. A name that no longer matches a constant
		// makes valueOf throw.
		searchType = SearchType.valueOf(source.readString());
		Parcelable[] parcelable = source.readParcelableArray(PointListItemHolder.class.getClassLoader());
		// A null array leaves items null, while an empty array yields an empty list, so null and
		// empty stay distinct after the round trip.
		if (parcelable != null) {
			items = new ArrayList<PointListItemHolder>();
			for (Parcelable parcelableItem : parcelable) {
				items.add((PointListItemHolder) parcelableItem);
			}
		}
		expanded = source.readByte() != 0;
		title = source.readString();
        radius = source.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.position);
		dest.writeParcelable(this.origin, flags);
		// name() needs searchType to be non-null; it starts as DEFAULT.
		dest.writeString(this.searchType.name());
		// The list is copied into a typed array because Parcel writes arrays of Parcelables, not
		// lists. For example, three holders become a three-element array.
		dest.writeParcelableArray((this.items != null ? this.items.toArray(new PointListItemHolder[this.items.size()]) : null), flags);
		dest.writeByte((byte) (this.expanded ? 1 : 0));
		dest.writeString(this.title);
        dest.writeFloat(this.radius);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof PointsListFragmentParams)) {
			return false;
		}
		PointsListFragmentParams other = (PointsListFragmentParams) o;
		return ObjectUtils.areEqual(this.origin, other.origin) && ObjectUtils.areEqual(this.title, other.title) && ObjectUtils.areEqual(this.radius, other.radius) && ObjectUtils.areEqual(this.items, other.items)
				&& ObjectUtils.areEqual(this.searchType, other.searchType) && ObjectUtils.areEqual(this.position, other.position) && ObjectUtils.areEqual(this.expanded, other.expanded);
	}
}
