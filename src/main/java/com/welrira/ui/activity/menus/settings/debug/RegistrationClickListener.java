/*
 * Click handler that starts ServiceUrlActivity from the debug settings activity it was constructed
 * with; it keeps no other state.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.ui.activity.registration.ServiceUrlActivity;

final class RegistrationClickListener implements View.OnClickListener {

    private final SettingsDebugActivity activity;

    RegistrationClickListener(final SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        ServiceUrlActivity.start(activity);
    }
}
