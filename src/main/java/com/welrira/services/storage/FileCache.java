/*
 * Keeps one cache file, named by the subclass, in a subdirectory of the app's cache directory,
 * also named by the subclass. Writing always starts from an empty file, because the old one is
 * deleted first. Reading returns a stream that deletes the file when it is closed, so each write
 * can be read back once. When the file is missing or cannot be opened, both openers return null
 * instead of throwing.
 */
package com.welrira.services.storage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCache implements TaskConfig {
    protected final Context context;

    protected abstract String getFileName();

    protected abstract String getDirectoryName();

    public FileCache(final Context applicationContext) {
        this.context = applicationContext;
    }

    @NonNull
    private File getCacheFile() {
        File cacheDir = new File(this.context.getCacheDir(), this.getDirectoryName());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return new File(cacheDir, this.getFileName());
    }


    @Override
    public final OutputStream openOutputStream() {
        try {
            File cacheFile = this.getCacheFile();
            // Deleting first means a failed write leaves no stale content behind.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }

            return (OutputStream) new FileOutputStream(cacheFile);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            // A file that cannot be opened for writing gives null, so callers must check before
            // writing.
            return null;
        }

    }

    @Override
    public final InputStream openInputStream() {
        try {
            File cacheFile = this.getCacheFile();
            // No file means no cached data, and the method returns null.
            if (cacheFile.exists()) {
                return new CacheInputStream(cacheFile);
            }
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /** Reads the cache file and deletes it once the stream is closed. */
    private final class CacheInputStream extends InputStream {
        private final File file;
        private final InputStream stream;

        CacheInputStream(File file) throws FileNotFoundException {
            this.file = file;
            this.stream = new FileInputStream(file);
        }

        @Override
        public final int read() throws IOException {
            return this.stream.read();
        }

        @Override
        public final int read(@NonNull byte[] buffer) throws IOException {
            return this.stream.read(buffer);
        }

        @Override
        public final int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
            return this.stream.read(buffer, offset, length);
        }

        @Override
        public final void close() throws IOException {
            // The file is deleted only after the stream closes without an exception; if close
            // throws, the file stays.
            this.stream.close();
            this.file.delete();
        }
    }
}
