package com.welrira.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back what QueryPoint.writeToParcel wrote.
 */
final class QueryPointCreator implements Parcelable.Creator<QueryPoint> {

    @Override
    public final QueryPoint createFromParcel(Parcel source) {
        return new QueryPoint(source);
    }

    @Override
    public final QueryPoint[] newArray(int size) {
        return new QueryPoint[size];
    }
}
