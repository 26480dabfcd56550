package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.ColorMapping;
import com.welrira.utils.DataChunkParcelable;

/**
 * Parcelable copy of one colour mapping of the partner programme's stats, carried whole as its
 * bundle.
 */
public class ColorMappingParcelable implements Parcelable {
    final ColorMapping mapping;

    private ColorMappingParcelable(ColorMapping mapping) {
        this.mapping = mapping;
    }

    private ColorMappingParcelable(Parcel in) {
        DataChunkParcelable chunk = DataChunkParcelable.fromParcel(in);
        this.mapping = chunk != null ? new ColorMapping(chunk.getBundle()) : null;
    }

    static ColorMappingParcelable fromProtocol(ColorMapping mapping) {
        return new ColorMappingParcelable(mapping);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(DataChunkParcelable.fromBuilder(mapping), flags);
    }

    public static final Creator<ColorMappingParcelable> CREATOR = new Creator<ColorMappingParcelable>() {
        @Override
        public ColorMappingParcelable createFromParcel(Parcel in) {
            return new ColorMappingParcelable(in);
        }

        @Override
        public ColorMappingParcelable[] newArray(int size) {
            return new ColorMappingParcelable[size];
        }
    };
}
