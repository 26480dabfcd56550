package com.welrira.ui.activity.menus.settings;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the app's data folder (files, settings, databases) into a ZIP file at a path on the
 * external storage, off the UI thread, and tells the result in a toast.
 */
final class ZipDataTask extends Thread {
    private final SettingsDebugActivity activity;
    String path;

    ZipDataTask(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        File target = new File(Environment.getExternalStorageDirectory(), path);
        target.getParentFile().mkdirs();
        File dataDir = new File(activity.getApplicationInfo().dataDir);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            add(zip, dataDir, "");
        } catch (IOException e) {
            SettingsDebugActivity.postMessage(activity, "Failed: " + e.getMessage());
            return;
        }
        // Told once the file is closed and whole.
        SettingsDebugActivity.postMessage(activity, "Saved " + target.getPath());
    }

    private static void add(ZipOutputStream zip, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(zip, child, name + child.getName() + (child.isDirectory() ? "/" : ""));
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                zip.write(buffer, 0, n);
            }
        }
        zip.closeEntry();
    }
}
