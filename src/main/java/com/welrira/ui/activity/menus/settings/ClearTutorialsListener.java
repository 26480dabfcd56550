package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.settings.PersistentRegistryKeys;

/**
 * "Clear shown tutorials in NEPreferences" row of the debug menu: the list of shown tutorials is
 * removed from the persistent settings, so each tutorial shows again.
 */
final class ClearTutorialsListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    ClearTutorialsListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.getPersistentPreferences().remove(PersistentRegistryKeys.SHOWN_TUTORIALS_LIST);
    }
}
