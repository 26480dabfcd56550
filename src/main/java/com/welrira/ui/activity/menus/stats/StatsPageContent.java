package com.welrira.ui.activity.menus.stats;

import android.widget.ListAdapter;

import java.util.Date;

/**
 * A stats page: its rows and the time the stats were counted (null when unknown).
 */
final class StatsPageContent extends PageContent {
    final Date date;

    StatsPageContent(ListAdapter adapter, Date date) {
        super(adapter);
        this.date = date;
    }
}
