/*
 * Dialog button handler that finishes the owning profile activity whichever button is pressed,
 * since the button index is ignored.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

final class CloseAccountDialogListener implements DialogInterface.OnClickListener  {

    private final ProfileBaseActivity activity;

    CloseAccountDialogListener(ProfileBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
