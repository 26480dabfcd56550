/*
 * A FileFilter that LegacyStorage passes to listFiles to pick the files it deletes: plain files
 * whose names start with a map cache prefix or end in ".mp3".
 */
package com.welrira.legacy;

import java.io.File;
import java.io.FileFilter;

final class CacheFileFilter implements FileFilter {

    final LegacyStorage owner;

    CacheFileFilter(LegacyStorage owner) {
        this.owner = owner;
    }

    @Override
    public final boolean accept(File pathname) {
        // Directories are rejected before any name test, so a directory whose name matches a cache
        // prefix is kept.
        if (pathname.isDirectory()) {
            return false;
        }

        String fileName = pathname.getName();
        for (String cachePrefix : LegacyStorage.mapCachePrefixes) {
            if (fileName.startsWith(cachePrefix)) {
                return true;
            }
        }

        return fileName.endsWith(".mp3");
    }

}
