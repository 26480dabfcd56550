package com.welrira.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.utils.DataChunkParcelable;

/**
 * A point chosen on a list or on the map and handed back to the screen that asked for it, with
 * the index of the route waypoint it is meant for (-1 for none).
 */
public final class FavoriteLocationResult implements Parcelable {
    public static final Parcelable.Creator<FavoriteLocationResult> CREATOR = new Parcelable.Creator<FavoriteLocationResult>() {
        @Override
        public FavoriteLocationResult createFromParcel(Parcel source) {
            return new FavoriteLocationResult(source);
        }

        @Override
        public FavoriteLocationResult[] newArray(int size) {
            return new FavoriteLocationResult[size];
        }
    };

    public final int index;
    public final FavoriteLocation location;

    public FavoriteLocationResult(int index, FavoriteLocation location) {
        this.index = index;
        this.location = location;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    private FavoriteLocationResult(Parcel source) {
        this.index = source.readInt();
        this.location = FavoriteLocation.fromStorage(DataChunkParcelable.fromParcel(source));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeParcelable(DataChunkParcelable.fromBuilder(this.location), flags);
    }
}
