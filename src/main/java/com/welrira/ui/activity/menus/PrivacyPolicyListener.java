package com.welrira.ui.activity.menus;

import android.view.View;

import com.welrira.services.tracker.Label;
import com.welrira.ui.activity.core.RegulationsInfoActivity;

/**
 * Privacy policy row of the help menu.
 */
final class PrivacyPolicyListener implements View.OnClickListener {
    private final HelpMenuActivity activity;

    PrivacyPolicyListener(HelpMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.trackLabel(Label.PRIVACY_POLICY);
        RegulationsInfoActivity.start(activity, RegulationsInfoActivity.Mode.PRIVACY_POLICY);
    }
}
