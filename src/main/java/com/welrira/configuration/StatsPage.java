package com.welrira.configuration;

/**
 * Pages of a promo variant's stats screen. tabName is the host of a "stats_tab://" link that
 * opens the page.
 */
public enum StatsPage {
    TRIPS("trips"),
    STATS("stats"),
    PZU_CARD("card");

    public final String tabName;

    StatsPage(String tabName) {
        this.tabName = tabName;
    }
}
