/*
 * On click, creates an Analytics.EventLogger for the activity and logs a fixed debug event through
 * its logger.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.ui.activity.core.Analytics;

final class SendDataDebugListener implements View.OnClickListener {

    private final SettingsDebugActivity activity;

    SendDataDebugListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Analytics.EventLogger eventLogger = new Analytics.EventLogger(activity);
        // The logger field can be null, and in that case the click logs nothing and reports
        // nothing.
        if (eventLogger.logger != null) {
            eventLogger.logger.logEvent("Debug event to check sending data");
        }
    }
}
