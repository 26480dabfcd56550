package com.welrira.data;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welrira.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Restores the data of the old app edition (package "com.welrira.WelriRa" plus this app's package
 * suffix) on the device itself: its files are copied into this app's files directory, where the
 * legacy import (legacy.LegacyStorage) finds them. The status values are those kept under
 * RegistryKeys.PREF_LEGACY_DATA_RESTORE_STATUS.
 */
public final class LegacyDataRestorer {

    /**
     * Nothing restored yet; the old app's exporter may still send its data.
     */
    public static final int STATUS_PENDING = 100;
    public static final int STATUS_RESTORED = 101;
    /**
     * The old app's exporter refused to give out its data.
     */
    public static final int STATUS_REJECTED = 102;

    private final Context context;

    public LegacyDataRestorer(Context context) {
        this.context = context;
    }

    /**
     * Gives STATUS_RESTORED once every plain file of the old app's files directory is here; files
     * of the same name already here are kept, not overwritten. Gives STATUS_PENDING when the old
     * app is missing, its files directory cannot be listed from this app, or a copy fails (the
     * partly written copy is deleted, so a later run copies it again).
     */
    public int restore() {
        final Context legacyContext;
        try {
            legacyContext = context.createPackageContext(
                    "com.welrira.WelriRa" + DataHelper.getPackageSuffix(context, "com.welrira.legacy"), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return STATUS_PENDING;
        }

        final File[] files = legacyContext.getFilesDir().listFiles();
        if (files == null) {
            return STATUS_PENDING;
        }

        final File targetDir = context.getFilesDir();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            final File target = new File(targetDir, file.getName());
            if (target.exists()) {
                continue;
            }
            try {
                copy(file, target);
            } catch (IOException e) {
                target.delete();
                return STATUS_PENDING;
            }
        }
        return STATUS_RESTORED;
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Closed here so that a failed flush counts as a failed copy.
            out.close();
            out = null;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
