/*
 * Parcelable label and value pair for one table row, copied from the protocol row. writeToParcel
 * and the parcel constructor both keep label before value.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.SimpleRowData;

public class SimpleRowParcelable implements Parcelable {
    public final String label;
    public final String value;

    public SimpleRowParcelable(SimpleRowData row) {
        this.label = row.label;
        this.value = row.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
    }

    protected SimpleRowParcelable(Parcel in) {
        label = in.readString();
        value = in.readString();
    }

    public static final Creator<SimpleRowParcelable> CREATOR = new Creator<SimpleRowParcelable>() {
        @Override
        public SimpleRowParcelable createFromParcel(Parcel in) {
            return new SimpleRowParcelable(in);
        }

        @Override
        public SimpleRowParcelable[] newArray(int size) {
            return new SimpleRowParcelable[size];
        }
    };

    /**
     * Used for the header, the footer and each body row; a null row gives null instead of a row
     * with null fields.
     */
    public static SimpleRowParcelable fromResponse(SimpleRowData row) {
        return row != null? new SimpleRowParcelable(row) : null;
    }
}
