/*
 * Dialog button handler that holds one Runnable and, for whichever button it is attached to, hands
 * that Runnable to SettingsDebugActivity.runAction; the which argument is ignored.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.content.DialogInterface;

final class RunnableDialogListener implements DialogInterface.OnClickListener {
    private final Runnable runnable;

    RunnableDialogListener(final Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        SettingsDebugActivity.runAction(runnable);
    }
}
