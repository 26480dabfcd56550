package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.ui.activity.core.RegulationsInfoActivity;

final class EulaClickListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    EulaClickListener(final SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Opens the regulations screen in EULA mode; the privacy button uses the same screen.
        RegulationsInfoActivity.start(activity, RegulationsInfoActivity.Mode.EULA);
    }
}
