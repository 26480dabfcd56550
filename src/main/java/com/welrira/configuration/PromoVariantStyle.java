package com.welrira.configuration;

/**
 * How a promo variant's stats screen orders its tabs: maps a stats page (as named by a
 * "stats_tab://" link) to the tab index the stats screen opens on.
 */
public abstract class PromoVariantStyle {

    public abstract int indexOf(StatsPage page);
}
