/*
 * Holds a centre location and the car-park list items near it, and carries both across process or
 * activity boundaries as a Parcelable. The public constructor turns ParkingSpot objects into
 * PointListItems. writeToParcel writes the centre as a DataChunkParcelable and then the item list,
 * and the Parcel constructor reads them back in that same order.
 */
package com.welrira.services;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.ParkingSpot;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.PointListItemFactory;
import com.welrira.utils.DataChunkParcelable;

import java.util.ArrayList;
import java.util.List;

public class NearbyCarParks implements Parcelable {

    public final ArrayList<PointListItem> items;
    public final FavoriteLocation center;

    public NearbyCarParks(Context context, FavoriteLocation center, ParkingSpot... places) {
        this(center, new PointListItemFactory(context).fromPlaces(places));
    }

    private NearbyCarParks(FavoriteLocation center, List<PointListItem> items) {
        this.center = center;
        // Copies into a fresh ArrayList, so later changes to the passed list do not show here.
        this.items = new ArrayList<PointListItem>(items);
    }

    private NearbyCarParks(Parcel in) {
        this.center = FavoriteLocation.fromStorage(DataChunkParcelable.<FavoriteLocation>fromParcel(in));
        this.items = new ArrayList<PointListItem>();
        in.readTypedList(items, PointListItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: centre first, then items.
        dest.writeParcelable(DataChunkParcelable.fromBuilder(this.center), flags);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NearbyCarParks> CREATOR
            = new Parcelable.Creator<NearbyCarParks>() {
        public NearbyCarParks createFromParcel(Parcel in) {
            return new NearbyCarParks(in);
        }

        public NearbyCarParks[] newArray(int size) {
            return new NearbyCarParks[size];
        }
    };
}
