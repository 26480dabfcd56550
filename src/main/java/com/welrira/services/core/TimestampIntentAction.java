/*
 * Carries a timestamp and a disabled flag through Intent extras: putExtras writes both under fixed
 * keys, and the package constructor reads them back.
 */
package com.welrira.services.core;

import android.content.Intent;

public final class TimestampIntentAction extends BroadcastData {
    final boolean disabled;

    final long timestamp;

    public TimestampIntentAction(long timestamp, boolean disabled) {
        this.timestamp = timestamp;
        this.disabled = disabled;
    }

    /**
     * Missing extras read back as timestamp -1 and disabled false.
     */
    TimestampIntentAction(Intent intent) {
        this(
                intent.getLongExtra("extra.timestamp", -1L),
                intent.getBooleanExtra("extra.disabled", false));
    }

    @Override
    final Intent putExtras(Intent intent) {
        return intent
                .putExtra("extra.timestamp", timestamp)
                .putExtra("extra.disabled", disabled);
    }
}
