package com.welrira.ui.controller;

import android.content.DialogInterface;

/**
 * Negative button of a permission dialog.
 */
public final class PermissionDenyClickListener implements DialogInterface.OnClickListener {
    private final PermissionsController controller;
    private final String permission;

    public PermissionDenyClickListener(PermissionsController controller, String permission) {
        this.controller = controller;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.currentDialog = PermissionsController.DialogType.NONE;
        if (controller.callback != null) {
            controller.callback.onNegativeClicked(permission);
        }
    }
}
