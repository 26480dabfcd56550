/*
 * A parcelable list of StatsPage items, created from an IdentifierList or restored from a parcel.
 * AbstractPageData does the work, and the Parcel constructor passes StatsPage.class to it as the
 * item type.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.IdentifierList;

public class StatsPageData extends AbstractPageData<StatsPage> implements Parcelable {
   
    public StatsPageData(IdentifierList set) {
        super(set);
    }
    
    protected StatsPageData(Parcel in) {
        super(in, StatsPage.class);
    }
    
    public static final Parcelable.Creator<StatsPageData> CREATOR = new Parcelable.Creator<StatsPageData>() {
        @Override
		public StatsPageData createFromParcel(Parcel source) {
            return new StatsPageData(source);
        }

        @Override
		public StatsPageData[] newArray(int size) {
            return new StatsPageData[size];
        }
    };
}
