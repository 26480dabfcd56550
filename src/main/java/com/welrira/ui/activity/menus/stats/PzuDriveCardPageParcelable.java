package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.DriveCardData;

/**
 * The card page of the partner programme: the image of the user's card (null when none).
 */
public class PzuDriveCardPageParcelable implements Parcelable {
    final byte[] image;

    private PzuDriveCardPageParcelable(byte[] image) {
        this.image = image;
    }

    private PzuDriveCardPageParcelable(Parcel in) {
        this.image = in.createByteArray();
    }

    /**
     * Returns null for a null response.
     */
    static PzuDriveCardPageParcelable fromResponse(DriveCardData response) {
        return response != null ? new PzuDriveCardPageParcelable(response.image) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(image);
    }

    public static final Creator<PzuDriveCardPageParcelable> CREATOR = new Creator<PzuDriveCardPageParcelable>() {
        @Override
        public PzuDriveCardPageParcelable createFromParcel(Parcel in) {
            return new PzuDriveCardPageParcelable(in);
        }

        @Override
        public PzuDriveCardPageParcelable[] newArray(int size) {
            return new PzuDriveCardPageParcelable[size];
        }
    };
}
