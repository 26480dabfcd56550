package com.welrira.ui.components;

import android.content.Intent;

import com.welrira.net.protocol.objects.DrivingStatistics;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.utils.DataChunkParcelable;

/**
 * The local broadcast with the driving statistics and the last location, which the session sends
 * every 3 s to the screens that show them.
 */
public final class StatisticsIntents {
    public static final String ACTION = "com.welrira.action.STATISTICS_UPDATE";
    public static final String EXTRA_STATISTICS = "extra.statistics";
    public static final String EXTRA_LOCATION = "extra.location";

    private StatisticsIntents() {
    }

    public static Intent create(DrivingStatistics statistics, LocationInfo location) {
        final Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_STATISTICS, statistics != null ? DataChunkParcelable.fromBuilder(statistics) : null);
        intent.putExtra(EXTRA_LOCATION, location != null ? DataChunkParcelable.fromBuilder(location) : null);
        return intent;
    }
}
