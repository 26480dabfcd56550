/*
 * Bundles one period's stats page (id, graph entry, graph list, start and end times, rate, rewards
 * table and conditions) for transport in a Parcel. fromProtocol converts the network
 * UBIPeriodStatsPage by handing each nested object to its own converter. Boxed values that may be
 * null are written after a presence byte, and nested objects go through writeParcelable. The
 * Parcel constructor must read every field in the same order that writeToParcel writes it.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.UBIPeriodStatsPage;

public class UBIPeriodStatsPageParcelable implements Parcelable {

    /**
     * Boxed types let each value be absent, and the parcel format keeps null distinct from 0.
     */
    final Long id;
    final StatsGraphDataParcelable graphData;
    final StatsGraphsParcelable graphs;
    final Long startTime;
    final Long endTime;
    final Float rate;
    final RewardsTableParcelable rewardsTable;
    final UBIConditionsParcelable conditions;

    private UBIPeriodStatsPageParcelable(Long id, StatsGraphDataParcelable graphData, StatsGraphsParcelable graphs, Long startTime, Long endTime, Float rate, RewardsTableParcelable rewardsTable, UBIConditionsParcelable conditions) {
        this.id = id;
        this.graphData = graphData;
        this.graphs = graphs;
        this.startTime = startTime;
        this.endTime = endTime;
        this.rate = rate;
        this.rewardsTable = rewardsTable;
        this.conditions = conditions;
    }

    public int describeContents() {
        return 0;
    }

    protected UBIPeriodStatsPageParcelable(Parcel in) {
        // The order here must mirror writeToParcel: id, graph entry, graphs, start, end, rate,
        // table, conditions. Shifting one field would misread every value after it.
        this.id = readFlag(in) ? in.readLong() : null;
        this.graphData = in.readParcelable(StatsGraphDataParcelable.class.getClassLoader());
        this.graphs = in.readParcelable(StatsGraphsParcelable.class.getClassLoader());
        this.startTime = readFlag(in) ? in.readLong(): null;
        this.endTime = readFlag(in) ? in.readLong() : null;
        this.rate = readFlag(in) ? in.readFloat() : null;
        this.rewardsTable = in.readParcelable(RewardsTableParcelable.class.getClassLoader());
        this.conditions = in.readParcelable(UBIConditionsParcelable.class.getClassLoader());
    }

    /**
     * Only a byte of exactly 1 counts as present; writeToParcel writes only 1 or 0.
     */
    private static boolean readFlag(Parcel in) {
        byte f = in.readByte();
        return f == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UBIPeriodStatsPageParcelable that = (UBIPeriodStatsPageParcelable) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (graphData != null ? !graphData.equals(that.graphData) : that.graphData != null) return false;
        if (graphs != null ? !graphs.equals(that.graphs) : that.graphs != null) return false;
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) return false;
        if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null) return false;
        if (rewardsTable != null ? !rewardsTable.equals(that.rewardsTable) : that.rewardsTable != null) return false;
        if (conditions != null ? !conditions.equals(that.conditions) : that.conditions != null) return false;
        // rate is compared last but hashed sixth; this is consistent because equals and hashCode
        // use the same fields.
        return !(rate != null ? !rate.equals(that.rate) : that.rate != null);

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (graphData != null ? graphData.hashCode() : 0);
        result = 31 * result + (graphs != null ? graphs.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (rate != null ? rate.hashCode() : 0);
        result = 31 * result + (rewardsTable != null ? rewardsTable.hashCode() : 0);
        result = 31 * result + (conditions != null ? conditions.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // each nullable value is preceded by a presence flag
        out.writeByte((byte) (id != null ? 1 : 0));
        // For example, id 42 with no startTime writes byte 1 and long 42, then the two
        // parcelables, then byte 0 with no long after it.
        if (id != null) out.writeLong(id);
        // writeParcelable records a null nested object itself, so these fields need no extra flag.
        out.writeParcelable(graphData, flags);
        out.writeParcelable(graphs, flags);
        out.writeByte((byte) (startTime != null ? 1 : 0));
        if (startTime != null) out.writeLong(startTime);
        out.writeByte((byte) (endTime != null ? 1 : 0));
        if (endTime != null) out.writeLong(endTime);
        out.writeByte((byte) (rate != null ? 1 : 0));
        if (rate != null) out.writeFloat(rate);
        out.writeParcelable(rewardsTable, flags);
        out.writeParcelable(conditions, flags);
    }

    public static UBIPeriodStatsPageParcelable fromProtocol(UBIPeriodStatsPage object) {
        // Null input gives null. Otherwise nested objects go through their own fromProtocol or
        // fromResponse, and the boxed values are copied as they are.
        if (object == null) {
        	return null;
        }
        return new UBIPeriodStatsPageParcelable(
                object.id,
                StatsGraphDataParcelable.fromProtocol(object.graphData),
                StatsGraphsParcelable.fromProtocol(object.graphs),
                object.startTime,
                object.endTime,
                object.rate,
                RewardsTableParcelable.fromResponse(object.rewardsTable),
                UBIConditionsParcelable.fromProtocol(object.conditions)
        );
    }

    /**
     * Parcel readers use this Creator to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<UBIPeriodStatsPageParcelable> CREATOR = new Creator<UBIPeriodStatsPageParcelable>() {
		@Override
		public UBIPeriodStatsPageParcelable createFromParcel(Parcel in) {
			return new UBIPeriodStatsPageParcelable(in);
		}

		@Override
		public UBIPeriodStatsPageParcelable[] newArray(int size) {
			return new UBIPeriodStatsPageParcelable[size];
		}
	};
}
