package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.io.File;

/**
 * A directory picked in the debug menu's file list opens the list of its files; a file has
 * nothing to list.
 */
final class FileClickListener implements DialogInterface.OnClickListener {
    private final SettingsDebugActivity activity;
    private final ArrayAdapter<File> adapter;

    FileClickListener(SettingsDebugActivity activity, ArrayAdapter<File> adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        File[] files = adapter.getItem(which).listFiles();
        if (files != null) {
            activity.showFileList(files);
        }
    }
}
