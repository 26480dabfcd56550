/*
 * Parcelable pair of user id and password with value equality and a matching hash code. The parcel
 * is written and read in one fixed order, id then password, so the two methods must change
 * together.
 */
package com.welrira.ui.activity.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.utils.EqualityUtils;

public class Credentials implements Parcelable {

	public static final Parcelable.Creator<Credentials> CREATOR = new Parcelable.Creator<Credentials>() {

		@Override
		public final Credentials[] newArray(int size) {
			return new Credentials[size];
		}

		@Override
		public final Credentials createFromParcel(Parcel source) {
			return new Credentials(source);
		}
	};

	public final String userId;
	public final String password;

	public Credentials(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		// Redundant with the instanceof check below, which is also false for null.
		if (object == null)
			return false;
		if (!(object instanceof Credentials))
			return false;
		Credentials other = (Credentials)object;
		if (!EqualityUtils.equalsSafe(this.userId, other.userId))
			return false;
		if (!EqualityUtils.equalsSafe(this.password, other.password))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// A null field adds 0; the id's hash is multiplied by 31 before the password's hash is
		// added.
		int result = (this.userId == null) ? 0 : this.userId.hashCode();
		result = 31 * result + ((this.password == null) ? 0 : this.password.hashCode());
		return result;
	}

	@Override
	public int describeContents() {
		// No file descriptors are held, so the flag value is 0.
		return 0;
	}

	/**
	 * Must read fields in the order writeToParcel writes them.
	 */
	private Credentials(Parcel source) {
		this.userId = source.readString();
		this.password = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userId);
		dest.writeString(this.password);
	}
}
