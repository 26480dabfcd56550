/*
 * Pairs a parking tariff rule with a fee method and lets the pair cross an Android Parcel. The
 * public constructor rejects a null in either slot. The Parcel constructor rebuilds each field
 * from its own DataChunkParcelable chunk and leaves a field null if its chunk is missing.
 * writeToParcel writes the tariff, then the method, and reading must follow that same order.
 * ParkingPaymentData writes these options as a typed list and reads them back through CREATOR.
 */
package com.welrira.ui.activity.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.objects.ParkPayFee;
import com.welrira.net.protocol.objects.ParkPayRule;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.GeoUtils;

public class ParkingPaymentOption implements Parcelable {
	final ParkPayRule tariff;
	final ParkPayFee method;

	public ParkingPaymentOption(ParkPayRule tariff, ParkPayFee method) {
		// Both parts are required when the option is built directly; a null in either throws
		// before any field is set.
		if (tariff == null || method == null)
			throw new NullPointerException();

		this.tariff = tariff;
		this.method = method;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if (o == null) return false;
		if (!(o instanceof ParkingPaymentOption)) return false;
		ParkingPaymentOption other = (ParkingPaymentOption) o;
        if (!GeoUtils.equalsSafe(tariff, other.tariff)) return false;
        if (!GeoUtils.equalsSafe(method, other.method)) return false;
		
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	protected ParkingPaymentOption(Parcel in) {
		StorageHolder tariffChunk = DataChunkParcelable.fromParcel(in);
		this.tariff = tariffChunk != null ? new ParkPayRule(tariffChunk.getBundle()) : null;

		// The method chunk follows the tariff chunk in the parcel, so this read must stay after
		// the tariff read.
		StorageHolder methodChunk = DataChunkParcelable.fromParcel(in);
		this.method = methodChunk != null ? new ParkPayFee(methodChunk.getBundle()) : null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(DataChunkParcelable.fromBuilder(tariff), flags);
		dest.writeParcelable(DataChunkParcelable.fromBuilder(method), flags);
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<ParkingPaymentOption> CREATOR = new Parcelable.Creator() {
		public ParkingPaymentOption createFromParcel(Parcel in) {
			return new ParkingPaymentOption(in);
		}

		public ParkingPaymentOption[] newArray(int size) {
			return new ParkingPaymentOption[size];
		}
	};
}
