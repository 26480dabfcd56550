package com.welrira.constents;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.Notice;

/**
 * A consent from the server. required keeps the value the server sent, accepted the one the user
 * has set since.
 */
public final class UserConsentParcelable implements ConsentKind, Parcelable {

	public static final Parcelable.Creator<UserConsentParcelable> CREATOR = new Parcelable.Creator<UserConsentParcelable>() {
		@Override
		public UserConsentParcelable createFromParcel(Parcel source) {
			return new UserConsentParcelable(source);
		}

		@Override
		public UserConsentParcelable[] newArray(int size) {
			return new UserConsentParcelable[size];
		}
	};

	public final String consentId;
	public String label;
	public String text;
	public final boolean required;
	public boolean accepted;

	public UserConsentParcelable(Notice notice) {
		this.consentId = notice.identifier;
		this.label = notice.title;
		this.text = notice.content;
		this.required = notice.value;
		this.accepted = notice.value;
	}

	private UserConsentParcelable(Parcel source) {
		this.consentId = source.readString();
		this.label = source.readString();
		this.text = source.readString();
		this.required = source.readInt() != 0;
		this.accepted = source.readInt() != 0;
	}

	@Override
	public int getKind() {
		return 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(consentId);
		dest.writeString(label);
		dest.writeString(text);
		dest.writeInt(required ? 1 : 0);
		dest.writeInt(accepted ? 1 : 0);
	}
}
