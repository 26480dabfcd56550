package com.welrira.ui.activity.menus.settings;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the debug menu's file list: directories first, then by name.
 */
final class FileNameComparator implements Comparator<File> {
    private final SettingsDebugActivity activity;

    FileNameComparator(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        return a.getName().compareTo(b.getName());
    }
}
