package com.welrira.ui.activity.registration;

import com.welrira.ui.activity.core.RegulatoryHelper;

/**
 * The privacy-policy link in the registration screen's text.
 */
final class PrivacyPolicyLinkListener implements Runnable {
    private final RegulatoryHelper.ShowEulaListener host;

    PrivacyPolicyLinkListener(RegulatoryHelper.ShowEulaListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.onPrivacyPolicyClicked();
    }
}
