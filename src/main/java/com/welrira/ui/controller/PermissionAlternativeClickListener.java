package com.welrira.ui.controller;

import android.content.DialogInterface;

/**
 * The alternative action of a permission dialog, shown in the positive place when the dialog has
 * no positive button of its own.
 */
public final class PermissionAlternativeClickListener implements DialogInterface.OnClickListener {
    private final PermissionsController controller;
    private final String permission;

    public PermissionAlternativeClickListener(PermissionsController controller, String permission) {
        this.controller = controller;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.currentDialog = PermissionsController.DialogType.NONE;
        if (controller.callback != null) {
            controller.callback.onPositiveAlternativeAction(permission);
        }
    }
}
