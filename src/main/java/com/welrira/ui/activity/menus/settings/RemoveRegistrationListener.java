package com.welrira.ui.activity.menus.settings;

import android.view.View;

/**
 * "Remove registration info" row of the debug menu: the stored credentials are cleared, so the
 * next start goes to the registration.
 */
final class RemoveRegistrationListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    RemoveRegistrationListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.getContextService().credentialStore.clearCredentials();
    }
}
