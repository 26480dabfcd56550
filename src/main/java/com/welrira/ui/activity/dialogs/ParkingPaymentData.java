/*
 * Carries a list of parking payment options together with an IdSet zone, and lets the pair cross
 * an Android Parcel. writeToParcel puts the options as a typed list first and the zone, wrapped in
 * a DataChunkParcelable, second. The Parcel constructor reads them back in that same order, so the
 * two must change together. Equality compares both fields through GeoUtils.equalsSafe.
 */
package com.welrira.ui.activity.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.datamodel.maps.compact.IdSet;
import com.welrira.model.storage.StorageHolder;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class ParkingPaymentData implements Parcelable {
	final ArrayList<ParkingPaymentOption> options;
	public final IdSet zone;

	public ParkingPaymentData(List<ParkingPaymentOption> options, IdSet zone) {
		// Copies the caller's list so later changes to it do not reach this object; a null list
		// throws NullPointerException here.
		this.options = new ArrayList<ParkingPaymentOption>(options);
		this.zone = zone;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof ParkingPaymentData)) return false;
        ParkingPaymentData other = (ParkingPaymentData) o;
        if (!GeoUtils.equalsSafe(options, other.options)) return false;
        if (!GeoUtils.equalsSafe(zone, other.zone)) return false;
		
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected ParkingPaymentData(Parcel in) {
		// Each option is rebuilt through ParkingPaymentOption.CREATOR, matching the writeTypedList
		// call in writeToParcel.
		options = in.createTypedArrayList(ParkingPaymentOption.CREATOR);
		StorageHolder chunk = DataChunkParcelable.fromParcel(in);
		// A missing chunk yields a null zone rather than an empty IdSet.
		this.zone = chunk != null ? new IdSet(chunk.getBundle()) : null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(options);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(zone), flags);
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<ParkingPaymentData> CREATOR = new Parcelable.Creator() {
		public ParkingPaymentData createFromParcel(Parcel in) {
			return new ParkingPaymentData(in);
		}

		public ParkingPaymentData[] newArray(int size) {
			return new ParkingPaymentData[size];
		}
	};

}
