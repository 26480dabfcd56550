package com.welrira.ui.activity.menus.settings;

import android.widget.Toast;

/**
 * Shows a message of the debug menu's background work as a toast, on the UI thread.
 */
final class MessageRunnable implements Runnable {
    private final SettingsDebugActivity activity;
    private final String message;

    MessageRunnable(SettingsDebugActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
