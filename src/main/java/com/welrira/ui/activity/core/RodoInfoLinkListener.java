package com.welrira.ui.activity.core;

import android.app.Activity;

/**
 * The link about the handling of personal data in a service's details: opens the privacy policy.
 */
final class RodoInfoLinkListener implements Runnable {
    private final Activity activity;

    RodoInfoLinkListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RegulationsInfoActivity.start(activity, RegulationsInfoActivity.Mode.PRIVACY_POLICY);
    }
}
