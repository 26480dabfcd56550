/*
 * Shared dialog button handler, exposed as the static listener, that forwards the clicked dialog
 * to SettingsDebugActivity.dismissDialog; InputTokenDialogListener uses it for its Cancel button.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener listener = new DismissDialogListener();

    private DismissDialogListener() {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        SettingsDebugActivity.dismissDialog(dialog);
    }
}
