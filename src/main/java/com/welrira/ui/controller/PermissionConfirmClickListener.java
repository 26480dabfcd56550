package com.welrira.ui.controller;

import android.content.DialogInterface;

/**
 * Positive button of a permission dialog. When the system no longer shows its own request (the
 * user chose "never ask again"), a renewal is needed and the app's settings page is opened instead
 * of a request that would be refused at once.
 */
public final class PermissionConfirmClickListener implements DialogInterface.OnClickListener {
    private final PermissionsController controller;
    private final boolean renewal;
    private final String permission;

    public PermissionConfirmClickListener(PermissionsController controller, boolean renewal, String permission) {
        this.controller = controller;
        this.renewal = renewal;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.currentDialog = PermissionsController.DialogType.NONE;
        if (controller.callback == null) {
            return;
        }
        if (renewal) {
            controller.callback.onPositiveAlternativeAction(permission);
        } else {
            controller.callback.onPositiveClicked(permission);
        }
    }
}
