package com.welrira.ui.activity.menus;

import android.view.View;

import com.welrira.services.tracker.Label;
import com.welrira.ui.activity.menus.dialogs.WhatsNewDialog;

/**
 * "What's new" row of the help menu: the same dialog the main menu shows after an update.
 */
final class WhatsNewListener implements View.OnClickListener {
    private final HelpMenuActivity activity;

    WhatsNewListener(HelpMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.trackLabel(Label.WHATS_NEW);
        WhatsNewDialog.newInstance().show(activity.getSupportFragmentManager(), "dialog");
    }
}
