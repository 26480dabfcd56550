package com.welrira.services.gps;

import android.content.Context;

import com.welrira.services.storage.FileCache;

/**
 * The cache file that holds the recorded track between loads and saves.
 */
final class TrackStorage extends FileCache {

    TrackStorage(Context context) {
        super(context);
    }

    @Override
    protected final String getFileName() {
        return "track";
    }

    @Override
    protected final String getDirectoryName() {
        return "gps";
    }
}
