/*
 * Holds one stats response as parcelable pages, so the stats screen can save it across recreation
 * and rebuild its tabs. The constructor converts the protocol objects through each page type's
 * factory, and getTabs lists three pages in pager order. writeToParcel and the parcel constructor
 * use one shared order, with a marker byte in front of the optional help page.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.ColorMapping;
import com.welrira.net.protocol.objects.DriveCardData;
import com.welrira.net.protocol.objects.UbiHelpData;
import com.welrira.net.protocol.objects.UbiStatsData;
import com.welrira.net.protocol.objects.RecentTripsData;

import java.util.ArrayList;

public class PzuStatsData implements Parcelable {

    /**
     * App variant key that is copied into each fragment's arguments.
     */
    final String variant;

    private final UBIRecentTripsStatsPageParcelable routesPage;
    private final PzuDriveCardPageParcelable cardPage;
    private final PzuUbiStatsPageParcelable statsPage;

    /**
     * Null when the response had no help page.
     */
    PzuUBIHelpPageParcelable helpPage;

    final ArrayList<ColorMappingParcelable> colorMappings;

    /**
     * helpPage stays null when ubiHelpData is null; every other page is converted through its own
     * factory.
     */
    public PzuStatsData(String variant, RecentTripsData recentTripsData,
                        UbiStatsData ubiStatsData,
                        UbiHelpData ubiHelpData,
                        DriveCardData driveCardData,
                        ColorMapping[] colorMappings) {
        this.variant = variant;
        this.routesPage = UBIRecentTripsStatsPageParcelable.fromProtocol(recentTripsData);
        this.cardPage = PzuDriveCardPageParcelable.fromResponse(driveCardData);
        this.statsPage = PzuUbiStatsPageParcelable.fromResponse(ubiStatsData);
        this.helpPage = ubiHelpData != null ? PzuUBIHelpPageParcelable.fromResponse(ubiHelpData) : null;
        this.colorMappings = buildColorMappings(colorMappings);
    }

    /**
     * Converts the mappings in array order; an empty array yields an empty list.
     */
    private static ArrayList<ColorMappingParcelable> buildColorMappings(ColorMapping[] colorMappings) {
        ArrayList<ColorMappingParcelable> result = new ArrayList<>();

        for(ColorMapping mapping : colorMappings) {
            result.add(ColorMappingParcelable.fromProtocol(mapping));
        }

        return result;
    }

    /**
     * The order here fixes pager positions: routes at 0, stats at 1, card at 2, matching the
     * fragment switch in StatsPagerAdapter.getItem. A new list is built on each call.
     */
    public ArrayList<StatsTab> getTabs() {
        ArrayList<StatsTab> tabs = new ArrayList<>(3);
        tabs.add(new StatsTab(R.string.pzu_tab_routes, this.routesPage));
        tabs.add(new StatsTab(R.string.pzu_tab_stats, this.statsPage));
        tabs.add(new StatsTab(R.string.pzu_tab_card, this.cardPage));

        return tabs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (routes, stats, help, card, mappings) differs from field order, and the
        // parcel constructor reads in exactly this order.
        dest.writeString(variant);
        dest.writeParcelable(this.routesPage, flags);
        dest.writeParcelable(this.statsPage, flags);
        if(this.helpPage != null) {
            // A marker of 1 means a help page follows and 0 means none, so the reader knows
            // whether to read one.
            dest.writeByte((byte) 1);
            dest.writeParcelable(this.helpPage, flags);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeParcelable(this.cardPage, flags);
        dest.writeTypedList(this.colorMappings);
    }

    private PzuStatsData(Parcel in) {
        variant = in.readString();

        this.routesPage =
                in.readParcelable(UBIRecentTripsStatsPageParcelable.class.getClassLoader());
        this.statsPage = in.readParcelable(PzuUbiStatsPageParcelable.class.getClassLoader());
        // With marker 0, the help page is not read and the field keeps its default of null.
        if(in.readByte() == (byte)1) {
            this.helpPage = in.readParcelable(PzuUBIHelpPageParcelable.class.getClassLoader());
        }
        this.cardPage = in.readParcelable(PzuDriveCardPageParcelable.class.getClassLoader());
        this.colorMappings = in.createTypedArrayList(ColorMappingParcelable.CREATOR);
    }

    public static final Creator<PzuStatsData> CREATOR = new Creator<PzuStatsData>() {
        @Override
        public PzuStatsData createFromParcel(Parcel in) {
            return new PzuStatsData(in);
        }

        @Override
        public PzuStatsData[] newArray(int size) {
            return new PzuStatsData[size];
        }
    };
}
