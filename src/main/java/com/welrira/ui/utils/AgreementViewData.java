package com.welrira.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.Agreement;
import com.welrira.utils.DataChunkParcelable;

/**
 * An agreement with the state of its checkbox, kept across recreation.
 */
public final class AgreementViewData implements Parcelable {

	public static final Parcelable.Creator<AgreementViewData> CREATOR = new Parcelable.Creator<AgreementViewData>() {
		@Override
		public AgreementViewData createFromParcel(Parcel source) {
			return new AgreementViewData(source);
		}

		@Override
		public AgreementViewData[] newArray(int size) {
			return new AgreementViewData[size];
		}
	};

	public final Agreement agreement;
	public boolean checked;

	public AgreementViewData(Agreement agreement) {
		this.agreement = agreement;
	}

	private AgreementViewData(Parcel source) {
		this.agreement = new Agreement(DataChunkParcelable.fromParcel(source).getBundle());
		this.checked = source.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(DataChunkParcelable.fromBuilder(agreement), 0);
		dest.writeInt(checked ? 1 : 0);
	}
}
