package com.welrira.ui.activity.menus;

import android.view.View;

/**
 * "About the program" row of the help menu.
 */
final class AboutProgramListener implements View.OnClickListener {
    private final HelpMenuActivity activity;

    AboutProgramListener(HelpMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showAboutProgram();
    }
}
