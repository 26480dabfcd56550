package com.welrira.ui.activity.core;

import android.content.DialogInterface;

/**
 * "Yes" of the dialog shown when the server did not take the My CT choice: sends it again.
 */
final class MyCtRetryClickListener implements DialogInterface.OnClickListener {
    private final CoreActivity activity;
    private final boolean accepted;

    MyCtRetryClickListener(final CoreActivity activity, final boolean accepted) {
        this.activity = activity;
        this.accepted = accepted;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.notifyMyCtEnabled(accepted);
    }
}
