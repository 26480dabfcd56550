/*
 * Opens the service time date dialog through ServiceTimeDialogLauncherActivity when the date
 * preference is clicked, starting from the stored start time, or from now when none is set.
 */
package com.welrira.ui.activity.misc;

import android.preference.Preference;

import java.util.Date;

final class ServiceTimeDateClickListener implements Preference.OnPreferenceClickListener {

    private final ServiceTimeActivity activity;

    ServiceTimeDateClickListener(final ServiceTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Date date = activity.serviceTimeInfo.start != null ? activity.serviceTimeInfo.start : new Date();

        // The date travels as epoch milliseconds boxed in a Long.
        ServiceTimeDialogLauncherActivity.launch(activity,
                ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper.DIALOG_SERVICE_TIME_DATE,
                Long.valueOf(date.getTime()));

        // Returning true marks the click as handled.
        return true;
    }
}
