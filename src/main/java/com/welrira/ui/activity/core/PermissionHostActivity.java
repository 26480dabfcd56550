package com.welrira.ui.activity.core;

import com.welrira.ui.controller.PermissionsController;

/**
 * An activity that asks for system permissions and the write-settings right through its
 * PermissionsController.
 */
public interface PermissionHostActivity {
    PermissionsController getPermissionsController();

    void ensureSystemBrightnessModeAuto();

    void ensureSystemBrightnessModeManual();

    /**
     * Whether the activity finishes once the write-settings request is done with.
     */
    boolean shouldFinishActivity();
}
