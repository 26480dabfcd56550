package com.welrira.ui.activity.menus.settings;

import android.view.View;

/**
 * "show icons" row of the debug menu.
 */
final class ShowIconsListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    ShowIconsListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsDebugActivity.showIcons(activity);
    }
}
