/*
 * On click, creates a new SettingsDebugActivity.DebugTextTask for the activity and starts it. No
 * reference is kept, so each click starts a separate task.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

final class StartThreadListener implements View.OnClickListener {

    private final SettingsDebugActivity activity;

    StartThreadListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final SettingsDebugActivity.DebugTextTask task = new SettingsDebugActivity.DebugTextTask(activity);
        task.start();
    }
}
