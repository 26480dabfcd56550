package com.welrira.ui.activity.core;

import android.content.DialogInterface;

/**
 * "Yes" and "No" of the prompt to switch Wi-Fi off: the screen acts on the button pressed.
 */
final class WifiDialogClickListener implements DialogInterface.OnClickListener {
    private final WiFiControlSupportActivity activity;

    WifiDialogClickListener(final WiFiControlSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.handleDialogResult(which);
    }
}
