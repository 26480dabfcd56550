package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;

/**
 * "Reset first run" row of the debug menu: the values that the first start sets are removed, so
 * the next start is a first start again (marketing screens before the wizard, the start count
 * from zero).
 */
final class ResetFirstRunListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    ResetFirstRunListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PersistentRegistry registry = activity.getPersistentPreferences();
        registry.remove(PersistentRegistryKeys.SHOW_MARKETING_SCREENS);
        registry.remove(PersistentRegistryKeys.APP_STARTUP_COUNT);
    }
}
