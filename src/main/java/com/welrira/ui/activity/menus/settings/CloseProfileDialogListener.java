/*
 * Dialog button handler that finishes the profile activity on any button press; the dialog itself
 * is not dismissed here.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

final class CloseProfileDialogListener implements DialogInterface.OnClickListener {

    private final MyProfileActivity activity;

    CloseProfileDialogListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
