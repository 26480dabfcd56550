package com.welrira.ui.components;

import android.content.Intent;

/**
 * The local broadcast with the bytes sent and received, which the session sends every 3 s to the
 * screens that show the data usage.
 */
public final class TransferIntents {
    public static final String ACTION = "com.welrira.action.TRANSFER_UPDATE";
    public static final String EXTRA_SENT = "extra.sent";
    public static final String EXTRA_RECEIVED = "extra.received";

    private TransferIntents() {
    }

    public static Intent create(long[] usage) {
        final Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_SENT, usage[0]);
        intent.putExtra(EXTRA_RECEIVED, usage[1]);
        return intent;
    }
}
