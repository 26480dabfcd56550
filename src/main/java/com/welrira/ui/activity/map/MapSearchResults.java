/*
 * Carries a list of point list items as a Parcelable, so search results can travel in bundles and
 * intents; every constructor fills its own ArrayList.
 */
package com.welrira.ui.activity.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.ui.utils.PointListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapSearchResults implements Parcelable {

	public static final Parcelable.Creator<MapSearchResults> CREATOR =
		new Parcelable.Creator<MapSearchResults>() {

			public MapSearchResults createFromParcel(Parcel in) {
				return new MapSearchResults(in);
			}

			public MapSearchResults[] newArray(int size) {
				return new MapSearchResults[size];
			}

		};

	/**
	 * Always a fresh mutable ArrayList, separate from any list handed to a constructor.
	 */
	public final ArrayList<PointListItem> items;

	public static MapSearchResults empty() {
		return new MapSearchResults(Collections.<PointListItem>emptyList());
	}

	public MapSearchResults(PointListItem item) {
		this(Collections.singletonList(item));
	}

	public MapSearchResults(List<PointListItem> items) {
		this.items = new ArrayList<PointListItem>(items);
	}

	private MapSearchResults(Parcel in) {
		this.items = new ArrayList<PointListItem>();
		// Reads back exactly what writeToParcel wrote with writeTypedList, rebuilding each item
		// through PointListItem.CREATOR.
		in.readTypedList(this.items, PointListItem.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.items);
	}

	public final FavoriteLocation getPoint(int i) {
		// Throws IndexOutOfBoundsException when i is outside 0..size-1.
		return items.get(i).point;
	}

}
