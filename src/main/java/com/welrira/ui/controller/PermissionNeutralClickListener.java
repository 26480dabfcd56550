package com.welrira.ui.controller;

import android.content.DialogInterface;

/**
 * The alternative action of a permission dialog, shown as the neutral button beside a positive one.
 */
public final class PermissionNeutralClickListener implements DialogInterface.OnClickListener {
    private final PermissionsController controller;
    private final String permission;

    public PermissionNeutralClickListener(PermissionsController controller, String permission) {
        this.controller = controller;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.currentDialog = PermissionsController.DialogType.NONE;
        if (controller.callback != null) {
            controller.callback.onNeutralClicked(permission);
        }
    }
}
