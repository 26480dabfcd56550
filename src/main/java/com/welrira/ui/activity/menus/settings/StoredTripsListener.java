package com.welrira.ui.activity.menus.settings;

import android.view.View;

/**
 * "storedTrips" row of the debug menu.
 */
final class StoredTripsListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    StoredTripsListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsDebugActivity.showStoredRoutes(activity);
    }
}
