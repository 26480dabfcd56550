package com.welrira.ui.activity.menus.stats;

import android.view.View;

/**
 * A click on a tab of the partner programme's stats shows the tab's page.
 */
final class TabClickListener implements View.OnClickListener {
    private final PzuStatsActivity activity;
    private final int index;

    TabClickListener(PzuStatsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        activity.pager.setCurrentItem(index);
    }
}
