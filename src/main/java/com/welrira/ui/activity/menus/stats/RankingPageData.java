/*
 * Page data for rankings, created from a list of ranking identifiers. The base class keeps and
 * parcels the pages, and the parcel constructor tells it to read RankingPage items.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.IdentifierList;

public class RankingPageData extends AbstractPageData<RankingPage> implements Parcelable {

    public RankingPageData(IdentifierList initialIds) {
        super(initialIds);
    }

    protected RankingPageData(Parcel in) {
        super(in, RankingPage.class);
    }

    public static final Parcelable.Creator<RankingPageData> CREATOR = new Parcelable.Creator<RankingPageData>() {
        @Override
        public RankingPageData createFromParcel(Parcel in) {
            return new RankingPageData(in);
        }

        @Override
        public RankingPageData[] newArray(int size) {
            return new RankingPageData[size];
        }
    };

}
