package com.welrira.roamingprotector.light;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

import com.welrira.roamingprotector.light.data.UidTraffic;

import java.util.Collection;

/**
 * Told by RoamingService about new per-uid traffic, the mobile totals and the installed apps.
 */
public interface NetworkStatsListener {

    void onStatsChanged(Collection<UidTraffic> stats, int[] recentUids);

    void onTotalsChanged(long mobile, long supervised);

    void onAppsChanged(SparseArray<Collection<ApplicationInfo>> appsByUid);
}
