/*
 * Manages one texture cache directory: paths for line and background images, a data file with a
 * serialized bundle, and a resolution file. The constructor creates the directory and wipes it
 * when the stored resolution is missing or differs from the current one, so cached textures are
 * reused only at the same resolution. save writes the data and then the resolution and wipes the
 * directory on failure. loadData wipes it when the data can't be parsed.
 */
package com.welrira.opengl;

import com.welrira.model.storage.JsonStreamReader;
import com.welrira.model.storage.RouteWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.ui.layout.metrics.ViewportSize;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TextureDiskCache {

    private final File directory;
    private final ViewportSize versionProvider;

    TextureDiskCache(File directory, ViewportSize versionProvider) {
        this.directory = directory;
        this.versionProvider = versionProvider;
        directory.mkdirs();
        Float version = readResolution();
        // Null is checked first because unboxing null would throw. Otherwise the Float is unboxed
        // and compared numerically with the current resolution.
        if (version == null || version != versionProvider.getResolution()) {
            invalidate();
        }
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory; delete failures are ignored.
     */
    static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    final String resolvePath(String name) {
        // getPrefix lets subclasses give the same names a separate namespace; with the empty base
        // prefix, getLinePath(3) gives dir/line3.
        return new File(directory, getPrefix() + name).getAbsolutePath();
    }

    final String getLinePath(int index) {
        return resolvePath("line" + index);
    }

    final String getGenericLinePath() {
        return resolvePath("line");
    }

    final String getBackgroundPath() {
        return resolvePath("background");
    }

    final void invalidate() {
        deleteRecursively(directory);
        directory.mkdirs();
    }

    private File getDataFile() {
        return new File(directory, "data");
    }

    private File getResolutionFile() {
        return new File(directory, "resolution");
    }

    /**
     * Returns null when the file is missing or unreadable. Only a failure inside readBundle also
     * clears the cache; a failed open leaves the directory as it is.
     */
    final TypedBundle loadData() {
        File file = getDataFile();
        boolean clean = false;
        try {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            try {
                return new JsonStreamReader(inputStream).readBundle();
            } catch (IOException e2) {
                clean = true;
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            // ignore
        }
        if (clean) {
            invalidate();
        }
        return null;
    }

    final void save(boolean writeData, TypedBundle.BundleProvider typedBundle) {
        // writeData false skips writing and counts as a failure, so the whole cache is cleared.
        boolean success = writeData;
        if (success) {
            try {
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(getDataFile()));
                try {
                    new RouteWriter(outputStream).write(typedBundle.toBundle());
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (IOException e) {
                success = false;
            }
        }
        // The resolution file is written only after the data was saved. A later constructor
        // therefore accepts the cache only after a completed save, since invalidate removes the
        // resolution file.
        if (!success) {
            invalidate();
        } else {
            try {
                DataOutputStream out = new DataOutputStream(new FileOutputStream(getResolutionFile()));
                try {
                    out.writeFloat(versionProvider.getResolution());
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (IOException e2) {
                // ignore
            }
        }
    }

    /**
     * Returns null when the file is missing or shorter than four bytes.
     */
    private Float readResolution() {
        try {
            DataInputStream dataInputStream = new DataInputStream(new FileInputStream(getResolutionFile()));
            try {
                return dataInputStream.readFloat();
            } catch (IOException e) {
                return null;
            } finally {
                dataInputStream.close();
            }
        } catch (IOException ignored) {
            // ignore
        }
        return null;
    }

    protected String getPrefix() {
        return "";
    }
}
