/*
 * Holds the list of recent trips and an optional note so they can be parcelled. fromProtocol
 * converts RecentTripsData, and writeToParcel and the Parcel constructor move the trips array
 * first and the note second.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.RecentTripsData;

public class UBIRecentTripsStatsPageParcelable implements Parcelable {

    final UBITripStatsParcel[] trips;
    final String note;

    public UBIRecentTripsStatsPageParcelable(Parcel source) {
    	// Any non-zero byte means a note follows; writeToParcel writes 1 when a note is present
    	// and 0 when it is absent.
    	trips = source.createTypedArray(UBITripStatsParcel.CREATOR);
    	note = source.readByte() != 0 ? source.readString() : null;
    }
    
	private UBIRecentTripsStatsPageParcelable(UBITripStatsParcel[] trips, String note) {
		this.trips = trips;
		this.note = note;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// writeTypedArray also handles a null array, which createTypedArray reads back as null.
    	dest.writeTypedArray(trips, flags);
    	if(note != null) {
    		dest.writeByte((byte) 1);
    		dest.writeString(note);
    	} else {
    		dest.writeByte((byte) 0);
    	}
    }

    public static final Creator<UBIRecentTripsStatsPageParcelable> CREATOR = new Creator<UBIRecentTripsStatsPageParcelable>() {
        public UBIRecentTripsStatsPageParcelable createFromParcel(Parcel in) {
            return new UBIRecentTripsStatsPageParcelable(in);
        }

        public UBIRecentTripsStatsPageParcelable[] newArray(int size) {
            return new UBIRecentTripsStatsPageParcelable[size];
        }
    };

    public static UBIRecentTripsStatsPageParcelable fromProtocol(RecentTripsData object) {
    	// Null input gives null; otherwise the trips are converted by
    	// UBITripStatsParcel.fromProtocolArray.
    	if(object == null) {
            return null;
    	}
    	UBITripStatsParcel[] trips = UBITripStatsParcel.fromProtocolArray(object.trips);
    	return new UBIRecentTripsStatsPageParcelable(trips, object.note);
    }
}
