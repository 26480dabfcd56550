package com.welrira.audio;

import com.welrira.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * An utterance of several samples, joined into one temporary file under the files directory. MP3
 * frames play back to back, so the samples are appended as they are; a missing sample is skipped.
 * The file is deleted on release.
 */
final class ComposedSound extends SoundItem {

    private static final String PREFIX = "composed_";

    ComposedSound(File baseDir, AudioFormat format, List<String> phrases, String voice, long expiry, SoundPriority priority, long enqueuedAt) {
        super(compose(baseDir, format, phrases, voice, enqueuedAt), expiry, priority, enqueuedAt);
    }

    private static File compose(File baseDir, AudioFormat format, List<String> phrases, String voice, long enqueuedAt) {
        final File target = new File(baseDir, PREFIX + enqueuedAt + "_" + System.identityHashCode(phrases) + format.fileName(""));
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            final byte[] buffer = new byte[8192];
            for (String phrase : phrases) {
                final File part = resolveFile(baseDir, format, phrase, voice);
                if (!part.exists())
                    continue;
                InputStream in = new FileInputStream(part);
                try {
                    int read;
                    while ((read = in.read(buffer)) > 0)
                        out.write(buffer, 0, read);
                } finally {
                    IoUtils.closeQuietly(in);
                }
            }
        } catch (IOException e) {
            target.delete();
        } finally {
            IoUtils.closeQuietly(out);
        }
        return target;
    }

    @Override
    void release() {
        super.release();
        this.file.delete();
    }

    /**
     * Deletes the file if it is a composed sound left behind.
     */
    static void cleanUp(File file) {
        if (file.isFile() && file.getName().startsWith(PREFIX))
            file.delete();
    }
}
