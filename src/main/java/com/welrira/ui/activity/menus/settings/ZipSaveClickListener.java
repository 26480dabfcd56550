package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Positive button of the debug menu's ZIP dialog: starts the zip task with the path typed in.
 */
final class ZipSaveClickListener implements DialogInterface.OnClickListener {
    private final SettingsDebugActivity activity;
    private final EditText pathInput;
    private final ZipDataTask zipTask;

    ZipSaveClickListener(SettingsDebugActivity activity, EditText pathInput, ZipDataTask zipTask) {
        this.activity = activity;
        this.pathInput = pathInput;
        this.zipTask = zipTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        zipTask.path = pathInput.getText().toString().trim();
        zipTask.start();
    }
}
