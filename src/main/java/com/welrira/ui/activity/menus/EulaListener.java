package com.welrira.ui.activity.menus;

import android.view.View;

import com.welrira.services.tracker.Label;
import com.welrira.ui.activity.core.RegulationsInfoActivity;

/**
 * EULA row of the help menu.
 */
final class EulaListener implements View.OnClickListener {
    private final HelpMenuActivity activity;

    EulaListener(HelpMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.trackLabel(Label.TERMS_OF_USE);
        RegulationsInfoActivity.start(activity, RegulationsInfoActivity.Mode.EULA);
    }
}
