package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Everything the stats screen shows: the stats pages, the region rankings and the friends
 * rankings. Kept in the saved instance state of the screen.
 */
public class StatsAndRankingsData implements Parcelable {
    public final StatsPageData statsSpec;
    public final RankingPageData regionRankingSpec;
    public final RankingPageData friendRankingSpec;

    public StatsAndRankingsData(StatsPageData statsSpec, RankingPageData regionRankingSpec, RankingPageData friendRankingSpec) {
        this.statsSpec = statsSpec;
        this.regionRankingSpec = regionRankingSpec;
        this.friendRankingSpec = friendRankingSpec;
    }

    protected StatsAndRankingsData(Parcel in) {
        this.statsSpec = in.readParcelable(StatsPageData.class.getClassLoader());
        this.regionRankingSpec = in.readParcelable(RankingPageData.class.getClassLoader());
        this.friendRankingSpec = in.readParcelable(RankingPageData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(statsSpec, flags);
        dest.writeParcelable(regionRankingSpec, flags);
        dest.writeParcelable(friendRankingSpec, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StatsAndRankingsData> CREATOR = new Parcelable.Creator<StatsAndRankingsData>() {
        @Override
        public StatsAndRankingsData createFromParcel(Parcel in) {
            return new StatsAndRankingsData(in);
        }

        @Override
        public StatsAndRankingsData[] newArray(int size) {
            return new StatsAndRankingsData[size];
        }
    };
}
