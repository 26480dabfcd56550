/*
 * Click handler that opens RegulationsInfoActivity in EULA mode from the settings activity it was
 * constructed with; it keeps no other state.
 */
package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.ui.activity.core.RegulationsInfoActivity;

final class RegulatoryListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    RegulatoryListener(final SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        RegulationsInfoActivity.start(activity, RegulationsInfoActivity.Mode.EULA);
    }
}
