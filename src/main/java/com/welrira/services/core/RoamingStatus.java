package com.welrira.services.core;

import android.content.Intent;

/**
 * Carries whether data roaming is allowed, as the roaming dialog found it when dismissed.
 */
public final class RoamingStatus extends BroadcastData {
    final boolean roamingAllowed;

    public RoamingStatus(boolean roamingAllowed) {
        this.roamingAllowed = roamingAllowed;
    }

    @Override
    final Intent putExtras(Intent intent) {
        return intent.putExtra("extra.roaming.allowed", roamingAllowed);
    }
}
