package com.welrira.ui.controller;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "Allow" in the write-settings rationale: opens the system page that grants this app the right to
 * change system settings. The answer comes back as request code 1281 (brightness switched to
 * manual) to PermissionsController.onBrightnessModeRequest.
 */
final class WriteSettingsClickListener implements DialogInterface.OnClickListener {
    private final PermissionsController controller;

    WriteSettingsClickListener(PermissionsController controller) {
        this.controller = controller;
    }

    @TargetApi(23)
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + controller.activity.getPackageName()));
        controller.activity.startActivityForResult(intent, 1281);
    }
}
