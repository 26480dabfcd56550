package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

/**
 * Opens the stored route picked in the debug menu's list, as the home menu's route list does.
 */
final class StoredRouteClickListener implements DialogInterface.OnClickListener {
    private final SettingsDebugActivity activity;
    private final StoredRouteAdapter adapter;

    StoredRouteClickListener(SettingsDebugActivity activity, StoredRouteAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.getContextService().routes.openRoute(adapter.getItem(which), activity);
    }
}
