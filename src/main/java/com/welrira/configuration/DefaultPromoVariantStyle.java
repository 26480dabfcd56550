package com.welrira.configuration;

/**
 * Style of the variants that use the plain stats screen (points, ranking, friends). That screen
 * has no trips or card tab, so every page opens on its first tab, the points page.
 */
public final class DefaultPromoVariantStyle extends PromoVariantStyle {

    public static final DefaultPromoVariantStyle INSTANCE = new DefaultPromoVariantStyle();

    private DefaultPromoVariantStyle() {
    }

    @Override
    public int indexOf(StatsPage page) {
        return 0;
    }
}
