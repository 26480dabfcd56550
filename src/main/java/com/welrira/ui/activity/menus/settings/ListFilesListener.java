package com.welrira.ui.activity.menus.settings;

import android.view.View;

/**
 * "listFiles" row of the debug menu.
 */
final class ListFilesListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    ListFilesListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsDebugActivity.showAppFiles(activity);
    }
}
