/*
 * Wraps a reward page, made of a rewards table and a title, so it can be placed in a Parcel.
 * fromProtocol converts the network RewardPage, and writeToParcel and the Parcel constructor move
 * the table first and the title second.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.RewardPage;

class UBIGetRewardPageParcelable implements Parcelable {

    final RewardsTableParcelable table;
    final String title;

    private UBIGetRewardPageParcelable(RewardsTableParcelable table, String title) {
        this.table = table;
        this.title = title;
    }

    /**
     * A null page gives null; otherwise the table is converted by
     * RewardsTableParcelable.fromResponse.
     */
    public static UBIGetRewardPageParcelable fromProtocol(RewardPage ubiGetRewardsPage) {
        if (ubiGetRewardsPage == null)
            return null;

        return new UBIGetRewardPageParcelable(RewardsTableParcelable.fromResponse(ubiGetRewardsPage.rewardsTable), ubiGetRewardsPage.title);
    }
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance is never equal to an instance of a
		// subclass.
		if (o == null || getClass() != o.getClass()) return false;

		UBIGetRewardPageParcelable that = (UBIGetRewardPageParcelable) o;

		if (table != null ? !table.equals(that.table) : that.table != null) return false;
		return !(title != null ? !title.equals(that.title) : that.title != null);

	}
	@Override
	public int hashCode() {
		int result = table != null ? table.hashCode() : 0;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		return result;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(table, flags);
        dest.writeString(title);		
	}
	
	public static final Parcelable.Creator<UBIGetRewardPageParcelable> CREATOR
	= new Parcelable.Creator<UBIGetRewardPageParcelable>() {
		public UBIGetRewardPageParcelable createFromParcel(Parcel in) {
			return new UBIGetRewardPageParcelable(in);
		}
	
	public UBIGetRewardPageParcelable[] newArray(int size) {
			return new UBIGetRewardPageParcelable[size];
		}
	};
	
	protected UBIGetRewardPageParcelable(Parcel in) {
        // RewardsTableParcelable's class loader is passed so readParcelable can find that class's
        // CREATOR; the read order matches writeToParcel.
        this.table = in.readParcelable(RewardsTableParcelable.class.getClassLoader());
        this.title = in.readString();
	}
}
