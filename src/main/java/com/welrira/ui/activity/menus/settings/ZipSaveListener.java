package com.welrira.ui.activity.menus.settings;

import android.view.View;

/**
 * "ZIP data and save to SD" row of the debug menu.
 */
final class ZipSaveListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    ZipSaveListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsDebugActivity.showZipDialog(activity);
    }
}
