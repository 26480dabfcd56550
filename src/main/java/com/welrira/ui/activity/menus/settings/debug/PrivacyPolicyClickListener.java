/*
 * Click handler that opens RegulationsInfoActivity in PRIVACY_POLICY mode from the debug settings
 * activity; RegulatoryListener opens the same activity in EULA mode.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.ui.activity.core.RegulationsInfoActivity;

final class PrivacyPolicyClickListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    PrivacyPolicyClickListener(final SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        RegulationsInfoActivity.start(activity, RegulationsInfoActivity.Mode.PRIVACY_POLICY);
    }
}
