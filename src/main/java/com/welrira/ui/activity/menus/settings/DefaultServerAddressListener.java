package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.services.context.ContextService;
import com.welrira.settings.RegistryKeys;

/**
 * "Set default server address" row of the debug menu: the stored server list is removed, so the
 * build's default servers are used from the next connection on.
 */
final class DefaultServerAddressListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    DefaultServerAddressListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ContextService service = activity.getContextService();
        service.registry.remove(RegistryKeys.SERVERS_LIST_KEY);
        service.remoteMonitor.disconnect();
    }
}
