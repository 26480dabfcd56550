/*
 * Picks a texture cache directory under the app cache dir, named "textures-" plus the app version
 * code, and opens named atlas caches inside it through the AtlasRepository singleton. When that
 * directory doesn't exist yet, every "textures-" directory in the cache dir is deleted first.
 */
package com.welrira.opengl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welrira.ui.layout.metrics.ViewportSize;

import java.io.File;
import java.io.FileFilter;

public final class TextureCacheFactory {

    private final ViewportSize cacheStore;
    private final File directory;

    public TextureCacheFactory(Context context, ViewportSize cacheStore) {
        this.cacheStore = cacheStore;
        File cacheDir = context.getCacheDir();
        // -1 is used when the package info can't be read, which gives "textures--1".
        int appVersion = getAppVersion(context);
        this.directory = new File(cacheDir, "textures-" + appVersion);
        // Runs only while the current version's directory is absent; this constructor itself does
        // not create it.
        if (!directory.exists()) {
            // drop caches left behind by other app versions
            File[] files = cacheDir.listFiles(new FileFilter() {
                @Override
                public final boolean accept(File file) {
                    return file.isDirectory() && file.getName().startsWith("textures-");
                }
            });
            // listFiles returns null when the cache dir can't be listed.
            if (files != null) {
                for (File file : files) {
                    TextureDiskCache.deleteRecursively(file);
                }
            }
        }
    }

    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return -1;
        }
    }

    public final AtlasFactory openTexture(String name) {
        return AtlasRepository.getInstance().open(new File(directory, name), cacheStore);
    }
}
