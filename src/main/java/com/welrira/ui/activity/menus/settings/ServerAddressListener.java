package com.welrira.ui.activity.menus.settings;

import android.view.View;

/**
 * "Server address" row of the debug menu.
 */
final class ServerAddressListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    ServerAddressListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsDebugActivity.showServerAddressDialog(activity);
    }
}
