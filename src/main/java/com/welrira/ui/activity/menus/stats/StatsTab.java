package com.welrira.ui.activity.menus.stats;

import android.os.Parcelable;

/**
 * One tab of the partner programme's stats: its title, its page and whether its rows label the
 * distance driven (the trips tab does).
 */
final class StatsTab {
    final int titleResId;
    final Parcelable page;
    final boolean distanceLabel;

    StatsTab(int titleResId, Parcelable page) {
        this.titleResId = titleResId;
        this.page = page;
        this.distanceLabel = page instanceof UBIRecentTripsStatsPageParcelable;
    }
}
