/*
 * Holds per-variant color and drawable resource ids for the promo UI. The constructor takes five
 * ids per constant and fills two more fields, titleRes and expandableBackground, with the same
 * resources for every constant. Two constants share the same logo drawable and the same selector
 * color.
 */
package com.welrira.configuration;

import com.welrira.legacy.R;

public enum PromoVariantOtherSettings {
    DEFAULT(R.color.navi_default, R.color.navi_auxiliary, R.color.default_vairant_selector, R.drawable.navi_button_background_rounded, R.drawable.variant_logo_link_cb),
    PZU(R.color.pzu_primary, R.color.pzu_secondary, R.color.default_vairant_selector, R.drawable.pzu_button_background, R.drawable.variant_logo_link_cb),
    LINK4_CASHBACK(R.color.link_primary, R.color.link_secondary, R.color.vairant_link_color_selector, R.drawable.link_cb_button_background, R.drawable.variant_small_logo_link_cb);

    public final int primaryColor;
    public final int secondaryColor;
    public final int titleRes;
    public final int selectorColor;
    public final int buttonBackground;
    public final int logo;
    public final int expandableBackground;

    /**
     * Parameter order differs from field order: selectorColor comes third, right after
     * secondaryColor, and titleRes is not a parameter.
     */
    PromoVariantOtherSettings(int primaryColor, int secondaryColor, int selectorColor, int buttonBackground, int logo) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.titleRes = R.string.rewards;
        this.selectorColor = selectorColor;
        this.buttonBackground = buttonBackground;
        this.logo = logo;
        this.expandableBackground = R.drawable.rounded_expandable_background;
    }
}
