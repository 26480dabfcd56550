package com.welrira.ui.activity.menus.settings;

import android.view.View;

/**
 * "Throw Exception (3s delay)" row of the debug menu: an exception is thrown on the UI thread
 * 3 s after the tap, so the crash handling can be tried.
 */
final class ThrowExceptionListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    ThrowExceptionListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.handler.postDelayed(() -> {
            throw new RuntimeException("Debug exception");
        }, 3000);
    }
}
