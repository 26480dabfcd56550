/*
 * Parcelable copy of the stats page: graphs plus two nullable Long values. The graphs are
 * converted through StatsGraphsParcelable. The values go through writeValue and readValue, so null
 * survives the round trip.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.StatsGraphs;
import com.welrira.net.protocol.objects.UbiStatsData;

public class PzuUbiStatsPageParcelable implements Parcelable {
    final StatsGraphsParcelable graphs;
    final Long secondValue;
    final Long firstValue;

    /**
     * This constructor takes protocol graphs and converts them itself, whereas the parcel
     * constructor reads graphs that are already parcelable.
     */
    private PzuUbiStatsPageParcelable(StatsGraphs graphs, Long firstValue, Long secondValue) {
        this.graphs = StatsGraphsParcelable.fromProtocol(graphs);
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.graphs, flags);
        // firstValue is written before secondValue, the same order in which the parcel constructor
        // reads them.
        dest.writeValue(firstValue);
        dest.writeValue(secondValue);
    }

    /**
     * A null response gives null, and PzuStatsData then holds a null stats page.
     */
    public static PzuUbiStatsPageParcelable fromResponse(UbiStatsData response) {
        if(response == null) {
            return null;
        }

        return new PzuUbiStatsPageParcelable(response.graphs, response.firstValue, response.secondValue);
    }

    public static final Creator<PzuUbiStatsPageParcelable> CREATOR = new Creator<PzuUbiStatsPageParcelable>() {
        @Override
        public PzuUbiStatsPageParcelable createFromParcel(Parcel in) {
            return new PzuUbiStatsPageParcelable(in);
        }

        @Override
        public PzuUbiStatsPageParcelable[] newArray(int size) {
            return new PzuUbiStatsPageParcelable[size];
        }
    };

    private PzuUbiStatsPageParcelable(Parcel in) {
        this.graphs = (StatsGraphsParcelable)
                in.readParcelable(StatsGraphsParcelable.class.getClassLoader());
        this.firstValue = (Long) in.readValue(Long.class.getClassLoader());
        this.secondValue = (Long) in.readValue(Long.class.getClassLoader());
    }
}
