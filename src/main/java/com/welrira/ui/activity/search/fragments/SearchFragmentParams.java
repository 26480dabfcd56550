/*
 * Carries a search fragment's state as a Parcelable: the query parameters, the result items and
 * whether a search is pending. The private constructor reads the fields in the same order
 * writeToParcel writes them, so any new field must be added at the same position in both methods.
 * A null item list is written as a null array and read back as null.
 */
package com.welrira.ui.activity.search.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.ui.utils.PointListItem;
import com.welrira.utils.freesearch.QueryParams;

import java.util.ArrayList;
import java.util.List;

public final class SearchFragmentParams implements Parcelable {

    public static final Parcelable.Creator<SearchFragmentParams> CREATOR = new Parcelable.Creator() {
        public SearchFragmentParams[] newArray(int size) {
            return new SearchFragmentParams[size];
        }

        public SearchFragmentParams createFromParcel(Parcel source) {
            return new SearchFragmentParams(source);
        }
    };

    public QueryParams queryParams;
    public List<PointListItem> pointItems;
    public boolean searchPending;

    public SearchFragmentParams() {
    }

    private SearchFragmentParams(Parcel source) {
        queryParams = source.readParcelable(QueryParams.class.getClassLoader());
        // Items are copied into a new ArrayList one by one, because the parcel returns them as a
        // Parcelable array.
        Parcelable[] items = source.readParcelableArray(PointListItem.class.getClassLoader());
        if (items != null) {
            pointItems = new ArrayList<PointListItem>();
            for (Parcelable p : items) {
                pointItems.add((PointListItem) p);
            }
        }
        // The flag is stored as a byte; any nonzero value reads back as true.
        searchPending = source.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(queryParams, flags);
        dest.writeParcelableArray(pointItems != null ? pointItems.toArray(new PointListItem[pointItems.size()]) : null, flags);
        dest.writeByte((byte) (searchPending ? 1 : 0));
    }

    /**
     * Resets the query and the pending flag but keeps pointItems.
     */
    public void clear() {
        searchPending = false;
        queryParams = null;
    }
}
