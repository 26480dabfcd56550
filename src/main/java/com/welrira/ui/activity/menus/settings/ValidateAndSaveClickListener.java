/*
 * Dialog button handler that runs the profile activity's validateAndSave on any button, rather
 * than saving directly like SaveProfileClickListener.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

final class ValidateAndSaveClickListener implements DialogInterface.OnClickListener {

    ValidateAndSaveClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    private final MyProfileActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.validateAndSave();
    }
}
