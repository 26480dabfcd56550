package com.welrira.ui.activity.menus.stats;

import android.widget.ListAdapter;

/**
 * What a stats tab shows of one loaded page: the rows of its list.
 */
class PageContent {
    final ListAdapter adapter;

    PageContent(ListAdapter adapter) {
        this.adapter = adapter;
    }
}
