/*
 * Groups, per variant, a logo drawable id with the string ids for the disable label and its
 * confirmation. The third constant passes 0 as logoRes, so code reading logoRes must not assume a
 * valid drawable id.
 */
package com.welrira.configuration;

import com.welrira.legacy.R;

public enum PromoVariantResources {
    LINK4(R.drawable.variant_logo_link_cb, R.string.variant_logo_disable_link, R.string.variant_logo_confirm_disabling_link),
    AUTO_SWIAT(R.drawable.variant_logo_as, R.string.variant_logo_disable_as, R.string.variant_logo_confirm_disabling_as),
    PZU(0, R.string.variant_logo_disable_pzu, R.string.variant_logo_confirm_disabling_pzu);

    public final int logoRes;
    public final int disableLabel;
    public final int confirmLabel;

    PromoVariantResources(int logoRes, int disableLabel, int confirmLabel) {
        this.logoRes = logoRes;
        this.disableLabel = disableLabel;
        this.confirmLabel = confirmLabel;
    }
}
