/*
 * Enumerates the promotional variants, each tying a persisted string key to its resource set,
 * slider menu action, tracker, color settings and style object. fromKey maps a stored key back to
 * a variant. Two variants share the same PromoVariantResources, and the last uses
 * StatsPageIndex.INSTANCE as its style while the others use DefaultPromoVariantStyle.
 */
package com.welrira.configuration;

import com.welrira.ui.controller.SliderMenuAction;

public enum PromoVariant {
    LINK4("link4", PromoVariantResources.LINK4, SliderMenuAction.MAIN_MENU_VARIANT_STATS_LINK, PromoVariantTracker.LINK4, PromoVariantOtherSettings.DEFAULT, DefaultPromoVariantStyle.INSTANCE),
    AUTO_SWIAT("auto_swiat", PromoVariantResources.AUTO_SWIAT, SliderMenuAction.MAIN_MENU_VARIANT_STATS_AS, PromoVariantTracker.AUTO_SWIAT, PromoVariantOtherSettings.DEFAULT, DefaultPromoVariantStyle.INSTANCE),
    LINK4_CASHBACK("link4_cashback", PromoVariantResources.LINK4, SliderMenuAction.MAIN_MENU_VARIANT_STATS_LINK_CASHBACK, PromoVariantTracker.LINK4_CASHBACK, PromoVariantOtherSettings.LINK4_CASHBACK, DefaultPromoVariantStyle.INSTANCE),
    PZU("pzu_drive_ne", PromoVariantResources.PZU, SliderMenuAction.MAIN_MENU_VARIANT_STATS_PZU, PromoVariantTracker.PZU, PromoVariantOtherSettings.PZU, StatsPageIndex.INSTANCE);

    /**
     * Matched with equals in fromKey, which returns the first match, so keys must be unique to map
     * back to one variant.
     */
    public final String key;

    public final PromoVariantResources resources;

    public final SliderMenuAction menuAction;

    public final PromoVariantTracker tracker;

    public final PromoVariantOtherSettings otherSettings;

    public final PromoVariantStyle style;

    PromoVariant(String key, PromoVariantResources resources, SliderMenuAction menuAction, PromoVariantTracker tracker, PromoVariantOtherSettings otherSettings, PromoVariantStyle style) {
        this.key = key;
        this.resources = resources;
        this.menuAction = menuAction;
        this.tracker = tracker;
        this.otherSettings = otherSettings;
        this.style = style;
    }

    public static PromoVariant fromKey(String key) {
        // Searches in declaration order; an unknown or null key returns null, so callers must
        // handle a missing variant.
        for (PromoVariant variant : values()) {
            if (variant.key.equals(key))
                return variant;
        }
        return null;
    }
}
