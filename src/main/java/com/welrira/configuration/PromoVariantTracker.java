package com.welrira.configuration;

import com.welrira.services.tracker.Action;

/**
 * Analytics action reported for a promo variant's stats screen in place of the plain STATS action.
 */
public enum PromoVariantTracker {
    LINK4(Action.LINK4),
    AUTO_SWIAT(Action.AS),
    LINK4_CASHBACK(Action.LINK4_CASHBACK),
    PZU(Action.PZU);

    public final Action action;

    PromoVariantTracker(Action action) {
        this.action = action;
    }
}
