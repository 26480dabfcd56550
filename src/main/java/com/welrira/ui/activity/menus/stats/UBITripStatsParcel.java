package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.StatsGraphData;
import com.welrira.net.protocol.objects.StatsGraphs;

import java.util.Date;

/**
 * One recent trip of the partner programme: when it started, how far it went (metres, null when
 * unknown) and its graphs. A trip bundle holds "start.time", "distance" and "graphs".
 */
public class UBITripStatsParcel implements Parcelable {
    final Date date;
    final Integer distance;
    final StatsGraphDataParcelable[] graphs;

    private UBITripStatsParcel(Date date, Integer distance, StatsGraphDataParcelable[] graphs) {
        this.date = date;
        this.distance = distance;
        this.graphs = graphs;
    }

    private UBITripStatsParcel(Parcel in) {
        Long time = (Long) in.readValue(Long.class.getClassLoader());
        this.date = time != null ? new Date(time) : null;
        this.distance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.graphs = in.createTypedArray(StatsGraphDataParcelable.CREATOR);
    }

    /**
     * A null array gives no trips.
     */
    static UBITripStatsParcel[] fromProtocolArray(TypedBundle[] trips) {
        if (trips == null) {
            return new UBITripStatsParcel[0];
        }
        UBITripStatsParcel[] result = new UBITripStatsParcel[trips.length];
        for (int i = 0; i < trips.length; i++) {
            TypedBundle trip = trips[i];
            Long time = trip.getLong("start.time");
            TypedBundle graphsBundle = trip.getBundle("graphs");
            StatsGraphData[] items = graphsBundle != null ? new StatsGraphs(graphsBundle).items : new StatsGraphData[0];
            StatsGraphDataParcelable[] graphs = new StatsGraphDataParcelable[items.length];
            for (int j = 0; j < items.length; j++) {
                graphs[j] = StatsGraphDataParcelable.fromProtocol(items[j]);
            }
            result[i] = new UBITripStatsParcel(time != null ? new Date(time) : null, trip.getInteger("distance"), graphs);
        }
        return result;
    }

    @Override
    public String toString() {
        return date != null ? DateFormat.format("dd-MM-yyyy kk:mm", date).toString() : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(date != null ? date.getTime() : null);
        dest.writeValue(distance);
        dest.writeTypedArray(graphs, flags);
    }

    public static final Creator<UBITripStatsParcel> CREATOR = new Creator<UBITripStatsParcel>() {
        @Override
        public UBITripStatsParcel createFromParcel(Parcel in) {
            return new UBITripStatsParcel(in);
        }

        @Override
        public UBITripStatsParcel[] newArray(int size) {
            return new UBITripStatsParcel[size];
        }
    };
}
