/*
 * Click handler that calls goBack() on the SettingsDebugActivity it was constructed with; it holds
 * no other state.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

final class GoBackClickListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    GoBackClickListener(final SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.goBack();
    }
}
