package com.welrira.ui.activity.menus.stats;

import android.widget.ListAdapter;

import com.welrira.ui.utils.items.RankingItem;

/**
 * A ranking page: its rows, the row the list starts at, and the user's own entry when it is too
 * far down to be among the rows (null otherwise).
 */
final class RankingPageContent extends PageContent {
    final int listInset;
    final RankingItem highlight;

    RankingPageContent(ListAdapter adapter, int listInset, RankingItem highlight) {
        super(adapter);
        this.listInset = listInset;
        this.highlight = highlight;
    }
}
