package com.welrira.ui.activity.menus.settings;

import android.view.View;

/**
 * "My profile" row of the debug menu.
 */
final class MyProfileListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    MyProfileListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MyProfileActivity.start(activity);
    }
}
