package com.welrira.services.useractivity;

import android.content.Context;

import com.welrira.services.storage.FileCache;

/**
 * The cache file that holds the buffered activity lists between loads and uploads.
 */
final class ActivityDataSource extends FileCache {

    ActivityDataSource(Context context) {
        super(context);
    }

    @Override
    protected final String getFileName() {
        return "activities";
    }

    @Override
    protected final String getDirectoryName() {
        return "useractivity";
    }
}
