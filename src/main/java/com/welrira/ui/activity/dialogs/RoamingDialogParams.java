/*
 * Holds the roaming dialog's inputs: whether roaming is allowed, the message string resource, and
 * an optional settings key. It carries them through a Parcel inside the dialog's arguments. Fields
 * are written and read in the same order: the boolean as a byte, then the int, then the key as a
 * Serializable.
 */
package com.welrira.ui.activity.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.settings.RegistryKeys;
import com.welrira.utils.GeoUtils;

public class RoamingDialogParams implements Parcelable {

	final boolean roamingAllowed;
	final int messageResId;
	final RegistryKeys registryKey;

	public RoamingDialogParams(boolean roamingAllowed, int messageResId, RegistryKeys registryKey) {
		this.roamingAllowed = roamingAllowed;
		this.messageResId = messageResId;
		this.registryKey = registryKey;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		
        if (!(o instanceof RoamingDialogParams)) return false;
        RoamingDialogParams p = (RoamingDialogParams) o;
		if (roamingAllowed != p.roamingAllowed) return false;
        if (messageResId != p.messageResId) return false;
		
        // registryKey may be null, so it is compared through GeoUtils.equalsSafe instead of its
        // own equals.
        if (!GeoUtils.equalsSafe(registryKey, p.registryKey)) return false;
		
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected RoamingDialogParams(Parcel in) {
		// Any nonzero byte reads as true; writeToParcel writes only 0 or 1.
		roamingAllowed = in.readByte() != 0;
		messageResId = in.readInt();
		registryKey = (RegistryKeys) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (roamingAllowed ? 1 : 0));
		dest.writeInt(messageResId);
		dest.writeSerializable(registryKey);
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<RoamingDialogParams> CREATOR = new Parcelable.Creator() {
		public RoamingDialogParams createFromParcel(Parcel in) {
			return new RoamingDialogParams(in);
		}

		public RoamingDialogParams[] newArray(int size) {
			return new RoamingDialogParams[size];
		}
	};
}
