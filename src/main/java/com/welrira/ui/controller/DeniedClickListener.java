package com.welrira.ui.controller;

import android.content.DialogInterface;

/**
 * "OK" in the write-settings denial message: the host may finish now.
 */
final class DeniedClickListener implements DialogInterface.OnClickListener {
    private final PermissionsController controller;

    DeniedClickListener(PermissionsController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (controller.host.shouldFinishActivity()) {
            controller.activity.finish();
        }
    }
}
