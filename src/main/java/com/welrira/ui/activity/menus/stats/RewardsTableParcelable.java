/*
 * Parcelable copy of a rewards table: optional header and footer rows, the body rows, a title and
 * a note. fromResponse returns null for a null table. Otherwise each row goes through
 * SimpleRowParcelable.fromResponse, so a null row stays null in the copy.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.RewardsTableData;

class RewardsTableParcelable implements Parcelable {
    final SimpleRowParcelable header;
    final SimpleRowParcelable footer;
    final SimpleRowParcelable[] rows;
    final String note;
    final String title;

    /**
     * response.rows is read directly; the copy keeps its length and order.
     */
    private RewardsTableParcelable(RewardsTableData response) {
        this.header = SimpleRowParcelable.fromResponse(response.header);
        this.footer = SimpleRowParcelable.fromResponse(response.footer);
        this.rows = new SimpleRowParcelable[response.rows.length];
        for(int i = 0; i < response.rows.length; i++) {
            this.rows[i] = SimpleRowParcelable.fromResponse(response.rows[i]);
        }
        this.title = response.title;
        this.note = response.note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(header, flags);
        dest.writeParcelable(footer, flags);
        // Rows are written as a generic parcelable array, so reading them back yields a Parcelable
        // array.
        dest.writeParcelableArray(rows, flags);
        dest.writeString(title);
        dest.writeString(note);
    }

    protected RewardsTableParcelable(Parcel in) {
        header = in.readParcelable(SimpleRowParcelable.class.getClassLoader());
        footer = in.readParcelable(SimpleRowParcelable.class.getClassLoader());
        Parcelable[] parcelables = in.readParcelableArray(SimpleRowParcelable.class.getClassLoader());
        // A Parcelable array cannot be cast to SimpleRowParcelable[] as a whole, so each element
        // is cast into a new array of the same length.
        rows = new SimpleRowParcelable[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            rows[i] = (SimpleRowParcelable) parcelables[i];
        }
        title = in.readString();
        note = in.readString();
    }

    public static final Creator<RewardsTableParcelable> CREATOR = new Creator<RewardsTableParcelable>() {
        @Override
        public RewardsTableParcelable createFromParcel(Parcel in) {
            return new RewardsTableParcelable(in);
        }

        @Override
        public RewardsTableParcelable[] newArray(int size) {
            return new RewardsTableParcelable[size];
        }
    };

    public static RewardsTableParcelable fromResponse(RewardsTableData table) {
        if(table != null) {
            return new RewardsTableParcelable(table);
        } else {
            return null;
        }
    }
}
