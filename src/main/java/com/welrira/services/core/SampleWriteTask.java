/*
 * Replaces the contents of a target directory with the entries of a sample archive, for running on
 * an executor. It creates the directory, deletes each file listed in it, then writes every entry
 * through FileSaver.
 */
package com.welrira.services.core;

import com.welrira.net.protocol.objects.SampleArchive;

import java.io.File;
import java.io.FileNotFoundException;

final class SampleWriteTask implements Runnable {
    private final SampleArchive samples;
    private final File targetDir;

    @Override
    public final void run() {
        SampleArchive sampleArchive = this.samples;
        File file = this.targetDir;
        try {
            file.mkdirs();
            final File[] files = file.listFiles();
            if (files != null) {
                for (File fileToDelete : files) {
                    fileToDelete.delete();
                }
            }
            final int length = sampleArchive.entries.length;
            for (int i = 0; i < length; i++) {
                FileSaver.writeFile(sampleArchive.entries[i], file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    SampleWriteTask(SampleArchive samples, File targetDir) {
        this.samples = samples;
        this.targetDir = targetDir;
    }
}
