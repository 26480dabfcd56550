package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

/**
 * Pager adapter with one fragment per argument bundle.
 */
final class StatsPagerAdapter extends FragmentPagerAdapter {
    final SparseArray bundles;
    final PzuStatsData data;

    StatsPagerAdapter(PzuStatsData data, FragmentManager fm, SparseArray getArgBundles) {
        super(fm);
        this.data = data;
        this.bundles = getArgBundles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is routes, 1 is stats and any later position is the card. This matches the
        // order of PzuStatsData.getTabs().
        switch (position) {
            case 0:
                return RoutesFragment.newInstance((Bundle)this.bundles.get(position));
            case 1:
                return StatsFragment.newInstance((Bundle)this.bundles.get(position));
            default:
                return CardFragment.newInstance((Bundle)this.bundles.get(position));
        }
    }

    @Override
    public int getCount() {
        // The page count equals the number of bundles.
        return this.bundles.size();
    }
}
