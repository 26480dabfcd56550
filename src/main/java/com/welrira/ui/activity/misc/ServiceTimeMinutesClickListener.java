/*
 * Opens the service time minutes dialog through ServiceTimeDialogLauncherActivity when the
 * preference is clicked, passing the stored minutes as a boxed Integer.
 */
package com.welrira.ui.activity.misc;

import android.preference.Preference;

final class ServiceTimeMinutesClickListener implements Preference.OnPreferenceClickListener {

    private final ServiceTimeActivity activity;

    ServiceTimeMinutesClickListener(final ServiceTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {

        activity.dialogHelper.toggleKeyboard(true);
        ServiceTimeDialogLauncherActivity.launch(activity,
                ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper.DIALOG_SERVICE_TIME_MINUTES,
                Integer.valueOf(activity.serviceTimeInfo.minutes));

        // Returning true marks the click as handled.
        return true;
    }
}
