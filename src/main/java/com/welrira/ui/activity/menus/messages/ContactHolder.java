/*
 * Pairs a contact's display name with a phone number and passes them through a Parcel as two
 * strings, name first. Two holders are equal when both fields match, with nulls compared through
 * ObjectUtils.areEqual.
 */
package com.welrira.ui.activity.menus.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.utils.ObjectUtils;

public class ContactHolder implements Parcelable {

	public static final Parcelable.Creator<ContactHolder> CREATOR = new ContactHolderCreator();

	private final String displayName;
	/**
	 * Package-visible so MessageSendActivity can read the number to send to.
	 */
	final String number;

	public ContactHolder(String displayName, String number) {
		this.displayName = displayName;
		this.number = number;
	}

	@Override
	public String toString() {
		// Renders the name followed by the number in brackets, e.g. 'Home [12345]'.
		return String.format("%1$s [%2$s]", this.displayName, this.number);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.displayName);
		dest.writeString(this.number);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;

		if (!(other instanceof ContactHolder))
			return false;

		ContactHolder that = (ContactHolder) other;
		if (!ObjectUtils.areEqual(this.displayName, that.displayName))
			return false;
		if (!ObjectUtils.areEqual(this.number, that.number))
			return false;
		return true;
	}

}
